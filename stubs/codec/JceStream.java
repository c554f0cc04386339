package codec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TAF/JCE reader (Jce input stream): finds a value by its tag (skipping others) and
 * reads it as the sample or the field type asks; what TarsOutputStream writes.
 */
public class JceStream {

    private ByteBuffer buf = ByteBuffer.allocate(0);
    private String encoding = "UTF-8";

    public JceStream() {
    }

    public JceStream(byte[] data, int offset) {
        buf = ByteBuffer.wrap(data);
        buf.position(offset);
    }

    public void wrap(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** A map shaped like the sample (its first entry gives the key and value types). */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> readMap(Map<K, V> sample, int tag, boolean required) {
        // An empty sample throws here, unlike the library's reader, which returns an empty map for
        // an empty sample.
        Map.Entry<K, V> first = sample.entrySet().iterator().next();
        if (!skipToTag(tag, required)) {
            // An absent map that is not required gives null in this stub; the library's reader
            // gives an empty map instead.
            return null;
        }
        // No head's type is checked in this stub, unlike the library's reader, which throws on a
        // type mismatch, so a value written as another type misreads the bytes after it.
        readHead();
        int size = (int) readLong(readHead()[1]);
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            K key = (K) read(first.getKey().getClass(), first.getKey(), 0, true);
            V value = (V) read(first.getValue().getClass(), first.getValue(), 1, true);
            map.put(key, value);
        }
        return map;
    }

    /** A struct like the sample. */
    public JceStruct read(JceStruct sample, int tag, boolean required) {
        return (JceStruct) read(sample.getClass(), sample, tag, required);
    }

    public JceStruct readStruct(JceStruct sample, int tag, boolean required) {
        return read(sample, tag, required);
    }

    /** The value with the tag as the given type (a field's type; current is its value or a sample); null when absent. */
    public Object read(Type type, Object current, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        int valueType = readHead()[1];
        Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (Map.class.isAssignableFrom(cls)) {
            Type[] kv = ((ParameterizedType) type).getActualTypeArguments();
            int size = (int) readLong(readHead()[1]);
            Map<Object, Object> map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                map.put(read(kv[0], null, 0, true), read(kv[1], null, 1, true));
            }
            return map;
        }
        if (List.class.isAssignableFrom(cls)) {
            Type elem = ((ParameterizedType) type).getActualTypeArguments()[0];
            int size = (int) readLong(readHead()[1]);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(read(elem, null, 0, true));
            }
            return list;
        }
        if (cls == byte[].class) {
            readHead();
            byte[] b = new byte[(int) readLong(readHead()[1])];
            buf.get(b);
            return b;
        }
        if (cls == String.class) {
            byte[] b = new byte[valueType == TarsOutputStream.STRING1 ? buf.get() & 0xFF : buf.getInt()];
            buf.get(b);
            return new String(b, Charset.forName(encoding));
        }
        if (JceStruct.class.isAssignableFrom(cls)) {
            try {
                JceStruct struct = (JceStruct) cls.getDeclaredConstructor().newInstance();
                struct.readFrom(this);
                for (int[] head = readHead(); head[1] != TarsOutputStream.STRUCT_END; head = readHead()) {
                    skipValue(head[1]);
                }
                return struct;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (cls == float.class || cls == Float.class) {
            return valueType == TarsOutputStream.ZERO ? 0f : buf.getFloat();
        }
        if (cls == double.class || cls == Double.class) {
            return valueType == TarsOutputStream.ZERO ? 0d : valueType == TarsOutputStream.FLOAT ? buf.getFloat() : buf.getDouble();
        }
        long v = readLong(valueType);
        if (cls == boolean.class || cls == Boolean.class) {
            return v != 0;
        } else if (cls == int.class || cls == Integer.class) {
            return (int) v;
        } else if (cls == short.class || cls == Short.class) {
            return (short) v;
        } else if (cls == byte.class || cls == Byte.class) {
            return (byte) v;
        }
        return v;
    }

    private int[] readHead() {
        int b = buf.get() & 0xFF;
        int tag = b >> 4;
        if (tag == 15) {
            tag = buf.get() & 0xFF;
        }
        return new int[]{tag, b & 0x0F};
    }

    private long readLong(int type) {
        switch (type) {
            case TarsOutputStream.ZERO: return 0;
            case TarsOutputStream.BYTE: return buf.get();
            case TarsOutputStream.SHORT: return buf.getShort();
            case TarsOutputStream.INT: return buf.getInt();
            case TarsOutputStream.LONG: return buf.getLong();
            default: throw new IllegalStateException("not a number: type " + type);
        }
    }

    /** Moves to the value with the tag (before its head); false when the struct has none. */
    private boolean skipToTag(int tag, boolean required) {
        while (buf.hasRemaining()) {
            int start = buf.position();
            int[] head = readHead();
            if (head[0] == tag && head[1] != TarsOutputStream.STRUCT_END) {
                buf.position(start);
                return true;
            }
            if (head[0] > tag || head[1] == TarsOutputStream.STRUCT_END) {
                buf.position(start);
                break;
            }
            skipValue(head[1]);
        }
        if (required) {
            // The library's reader throws its own decode exception here, not
            // IllegalStateException.
            throw new IllegalStateException("tag " + tag + " not found");
        }
        return false;
    }

    private void skipValue(int type) {
        switch (type) {
            case TarsOutputStream.FLOAT: buf.getFloat(); break;
            case TarsOutputStream.DOUBLE: buf.getDouble(); break;
            case TarsOutputStream.STRING1: buf.position(buf.position() + (buf.get() & 0xFF)); break;
            case TarsOutputStream.STRING4: buf.position(buf.position() + buf.getInt()); break;
            case TarsOutputStream.MAP:
            case TarsOutputStream.LIST: {
                int n = (int) readLong(readHead()[1]) * (type == TarsOutputStream.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    skipValue(readHead()[1]);
                }
                break;
            }
            case TarsOutputStream.SIMPLE_LIST:
                readHead();
                buf.position(buf.position() + (int) readLong(readHead()[1]));
                break;
            case TarsOutputStream.STRUCT_BEGIN:
                for (int t = readHead()[1]; t != TarsOutputStream.STRUCT_END; t = readHead()[1]) {
                    skipValue(t);
                }
                break;
            case TarsOutputStream.STRUCT_END:
            case TarsOutputStream.ZERO:
                break;
            default:
                readLong(type);
        }
    }
}
