package codec;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Stand-in for the TAF/JCE helper: the bytes a writer's buffer holds. */
public class TarsUtils {

    public static byte[] toBytes(ByteBuffer buffer) {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
}
