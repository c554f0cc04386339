/*
 * Copies the bundled asset "abox_pie" into the app's private files directory, replacing any copy
 * already there. The work is done in the constructor, so each construction copies again, including
 * the shared instance that AssetCopierHolder creates when the holder is first initialized. I/O
 * errors are printed and swallowed, so the caller gets no signal that the file is missing or
 * incomplete.
 */
package asset;

import app.main.AppHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    public interface AssetCopierHolder {
        AssetCopier instance = new AssetCopier();
    }

    public AssetCopier() {
        String absolutePath = AppHelper.getAppContext().getFilesDir().getAbsolutePath();
        File file = new File(absolutePath + "/" + "abox_pie");
        if (file.exists()) {
            file.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = AppHelper.getAppContext().getResources().getAssets().open("abox_pie");
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually
            // read; a 2500-byte asset is written as 1024, 1024, then 452 bytes, so stale buffer
            // contents never reach the file.
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so a failing close on one still lets the other
            // close; closing the buffered output stream also flushes its last buffered bytes to
            // the file.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
