/*
 * Helpers for the web file chooser: a shareable content Uri for a local file, and an intent that
 * lets the user pick one openable document of a mime type.
 */
package app.filechooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intents and Uris of the web file chooser.
 */
public final class FileChooserUtils {

    private FileChooserUtils() {
    }

    /**
     * A content Uri for file from the app's FileProvider ("<package>.FileProvider").
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the provider declared in the manifest, and the file must lie in
        // a path its config covers; otherwise FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
    }

    /**
     * Picks one openable document of the mime type, for example "image/*".
     */
    public static Intent createContentIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the choice to documents that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }
}
