/*
 * Starts an ACTION_VIEW intent for a URL; the browsable category limits handlers to activities
 * that accept links, and if none is found startActivity throws.
 */
package netutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a page in the system's default browser.
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    public static void open(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(intent);
    }
}
