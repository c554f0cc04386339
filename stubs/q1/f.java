package q1;

import java.nio.ByteBuffer;
import java.util.Map;

import codec.TarsOutputStream;

/** The TAF/JCE writer under its obfuscated name (q1.f): d = setServerEncoding, u = writeMap, q = write, a = getBuffer. */
public class f extends TarsOutputStream {

    public f() {
    }

    public f(int capacity) {
        super(capacity);
    }

    public void d(String encoding) {
        setServerEncoding(encoding);
    }

    public void u(Map<?, ?> map, int tag) {
        writeMap(map, tag);
    }

    public void q(Object value, int tag) {
        write(value, tag);
    }

    public ByteBuffer a() {
        return getBuffer();
    }
}
