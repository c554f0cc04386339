/*
 * Helpers for equality checks and for building toString text. ToStringHelper collects "name=value"
 * entries in insertion order through chained add calls. Its toString joins them as SimpleName{a=1,
 * b=2}. areEqual treats two nulls as equal and otherwise defers to the first argument's equals.
 */
package app.parcel;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.log.AppLogger;

public final class ObjectHelper {

    public static final class ToStringHelper {
        public final Object instance;
        public final List<String> fields;

        @Override
        public final String toString() {
            // 100 is only an initial capacity; the builder grows for longer text.
            StringBuilder builder = new StringBuilder(100);
            String simpleName = this.instance.getClass().getSimpleName();
            builder.append(simpleName);
            builder.append('{');
            int size = fields.size();
            for(int i = 0; i < size; ++i) {
                builder.append(fields.get(i));
                // The separator goes between entries only: one entry gives Foo{a=1}, and no
                // entries give Foo{}.
                if (i < size - 1) {
                    builder.append(", ");
                }
            }

            builder.append('}');
            return builder.toString();
        }

        public final ToStringHelper add(String fieldName, @Nullable Object value) {
            List<String> fieldList = this.fields;
            // String.valueOf turns a null value into the text "null" instead of throwing.
            String valueText = String.valueOf(value);
            int nameLength = fieldName.length();
            int capacity = valueText.length();
            String name = fieldName;
            nameLength += 1;
            // The capacity is the name length plus one for '=' plus the value length; name "id"
            // with value 42 gives 2+1+2 = 5.
            capacity += nameLength;
            StringBuilder builder = new StringBuilder(capacity);
            builder.append(name);
            builder.append("=");
            builder.append(valueText);
            fieldList.add(builder.toString());
            return this;
        }

        public ToStringHelper(Object instance, AppLogger obj) {
            // A null instance fails here with NullPointerException, since toString later needs its
            // class.
            Objects.requireNonNull(instance, "null reference");
            this.instance = instance;
            this.fields = new ArrayList<>();
        }
    }

    public static boolean areEqual(@Nullable Object first, @Nullable Object second) {
        // The identity check covers both-null and same-object cases; a null first with a non-null
        // second gives false.
        return first == second || (first != null && first.equals(second));
    }

}
