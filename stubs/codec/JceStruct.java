package codec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the TAF/JCE struct base (com.qq.taf.jce.JceStruct): a struct's public fields, in the
 * order of their names, are written and read with tags 0, 1, 2 ...
 */
public abstract class JceStruct {

    /**
     * In the library, writeTo and readFrom are abstract and each struct writes its own fixed tags;
     * here the tags come from the public field names sorted, so adding or renaming a field shifts
     * the tags of the fields after it.
     */
    public void writeTo(TarsOutputStream out) {
        List<Field> fields = fields();
        for (int tag = 0; tag < fields.size(); tag++) {
            try {
                Object value = fields.get(tag).get(this);
                if (value != null) {
                    out.write(value, tag);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void readFrom(JceStream in) {
        List<Field> fields = fields();
        for (int tag = 0; tag < fields.size(); tag++) {
            Field f = fields.get(tag);
            try {
                Object value = in.read(f.getGenericType(), f.get(this), tag, false);
                if (value != null) {
                    f.set(this, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private List<Field> fields() {
        List<Field> list = new ArrayList<>();
        for (Field f : getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing(Field::getName));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(fields().stream().map(f -> {
            try {
                return f.getName() + "=" + f.get(this);
            } catch (IllegalAccessException e) {
                return f.getName();
            }
        }).toArray());
    }
}
