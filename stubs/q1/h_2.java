package q1;

import java.nio.ByteBuffer;

import codec.TarsUtils;

/** The TAF/JCE helper under its obfuscated name (q1.h_2): E = toBytes. */
public class h_2 {

    public static byte[] E(ByteBuffer buffer) {
        return TarsUtils.toBytes(buffer);
    }
}
