package q1;

/** The TAF/JCE reader under its obfuscated package (q1): codec.JceStream. */
public class JceStream extends codec.JceStream {

    public JceStream() {
    }

    public JceStream(byte[] data, int offset) {
        super(data, offset);
    }
}
