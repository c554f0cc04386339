/*
 * Returns the trimmed zip comment of a package file, or null when the file has no comment, has
 * only whitespace, or cannot be opened as a zip.
 */
package apkinfo;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the information an installation package carries with it: a JSON text kept as the
 * package's zip comment (it survives signing and installing).
 */
public class ApkInfoReader {

    /** The JSON text, or null when the package carries none or cannot be read. */
    public static String readInfo(File apk) {
        // try-with-resources closes the zip on every path, including the early return.
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            // Also catches ZipException, so a file that is not a zip yields null instead of
            // throwing.
            return null;
        }
    }
}
