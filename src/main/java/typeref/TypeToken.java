/*
 * Captures a generic type, either from a subclass's type argument or from a given Type, and
 * canonicalises it with TypeUtils. Equality and hashing are based on that canonical type.
 */
package typeref;

import instantiator.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {

    public final Type type;
    public final Class<? super T> rawType;
    public final int hash;

    public TypeToken() {

        Type superclass = getClass().getGenericSuperclass();

        // A subclass written without type arguments, or a plain new TypeToken(), has a Class
        // superclass and is rejected; new TypeToken<List<String>>(){} yields List<String>.
        if (superclass instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType parameterizedType = ((ParameterizedType) superclass);

        type = TypeUtils.canonicalize(parameterizedType.getActualTypeArguments()[0]);

        rawType = (Class<? super T>) TypeUtils.getRawType(type);

        // The hash is computed once and cached, since the type never changes after construction.
        hash = type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && TypeUtils.equal(type, ((TypeToken) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }

    public TypeToken(Type ds) {

        // A null type is rejected with a NullPointerException before it is canonicalised.
        Objects.requireNonNull(ds);

        type = TypeUtils.canonicalize(ds);

        rawType = (Class<? super T>) TypeUtils.getRawType(type);

        hash = type.hashCode();

    }

}
