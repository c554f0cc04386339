package codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the TAF/JCE writer (Tars output stream): each value is a head (tag and type) and its
 * data; ints use the smallest width, 0 is a bare head, maps and lists carry their size first.
 */
public class TarsOutputStream {

    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6, STRING4 = 7,
            MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO = 12, SIMPLE_LIST = 13;

    private ByteBuffer buf;
    private String encoding = "UTF-8";

    public TarsOutputStream() {
        this(128);
    }

    public TarsOutputStream(int capacity) {
        buf = ByteBuffer.allocate(Math.max(capacity, 128));
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** The bytes written so far (position = length). */
    public ByteBuffer getBuffer() {
        return buf;
    }

    private void reserve(int n) {
        if (buf.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate((buf.capacity() + n) * 2);
            buf.flip();
            bigger.put(buf);
            buf = bigger;
        }
    }

    private void head(int type, int tag) {
        reserve(2);
        // Tags of 256 or more are cut to their low byte in this stub, unlike the library's writer,
        // which throws for them.
        if (tag < 15) {
            buf.put((byte) (tag << 4 | type));
        } else {
            buf.put((byte) (0xF0 | type));
            buf.put((byte) tag);
        }
    }

    public void write(long v, int tag) {
        if (v == 0) {
            head(ZERO, tag);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            head(BYTE, tag);
            reserve(1);
            buf.put((byte) v);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            head(SHORT, tag);
            reserve(2);
            buf.putShort((short) v);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            head(INT, tag);
            reserve(4);
            buf.putInt((int) v);
        } else {
            head(LONG, tag);
            reserve(8);
            buf.putLong(v);
        }
    }

    public void write(String s, int tag) {
        byte[] b = s.getBytes(Charset.forName(encoding));
        if (b.length > 255) {
            head(STRING4, tag);
            reserve(4 + b.length);
            buf.putInt(b.length);
        } else {
            head(STRING1, tag);
            reserve(1 + b.length);
            buf.put((byte) b.length);
        }
        buf.put(b);
    }

    public void write(byte[] b, int tag) {
        head(SIMPLE_LIST, tag);
        head(BYTE, 0);
        write(b.length, 0);
        reserve(b.length);
        buf.put(b);
    }

    public void writeMap(Map<?, ?> map, int tag) {
        head(MAP, tag);
        write(map.size(), 0);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    /** Any value: numbers, booleans, strings, byte arrays, maps, collections and structs. */
    public void write(Object o, int tag) {
        if (o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof Boolean) {
            write((Boolean) o ? 1 : 0, tag);
        } else if (o instanceof Float) {
            head(FLOAT, tag);
            reserve(4);
            buf.putFloat((Float) o);
        } else if (o instanceof Double) {
            head(DOUBLE, tag);
            reserve(8);
            buf.putDouble((Double) o);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Map) {
            writeMap((Map<?, ?>) o, tag);
        } else if (o instanceof Collection) {
            head(LIST, tag);
            write(((Collection<?>) o).size(), 0);
            for (Object e : (Collection<?>) o) {
                write(e, 0);
            }
        } else if (o instanceof JceStruct) {
            head(STRUCT_BEGIN, tag);
            ((JceStruct) o).writeTo(this);
            head(STRUCT_END, 0);
        } else {
            // Unlike the library's writer, arrays other than byte[] (int[], String[] and the like)
            // are not written here and end in this throw.
            throw new IllegalArgumentException("cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
