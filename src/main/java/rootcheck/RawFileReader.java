/*
 * Reads a file fully through a stream instead of trusting its reported length; a null from
 * FileUtils is turned into an IOException naming the path.
 */
package rootcheck;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util2.FileUtils;

/**
 * Reads a whole file, /proc files (whose size reads as 0) too; a file that can't be read throws.
 */
public class RawFileReader {

    public static byte[] readAll(String path) throws IOException {
        // try-with-resources closes the stream both on success and when the IOException below is
        // thrown.
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = FileUtils.readStreamToBytes(in);
            if (bytes == null) {
                throw new IOException("can't read " + path);
            }
            return bytes;
        }
    }
}
