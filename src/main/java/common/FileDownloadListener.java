/*
 * Turns a download started in a page into an ACTION_VIEW intent for its url, so another app
 * performs it. The user agent, content type, disposition and length are ignored.
 */
package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import app.log.LogWrapper;

/**
 * A download started in a web page is handed to the system (browser or download app).
 */
public class FileDownloadListener implements DownloadListener {
    private final Activity activity;

    public FileDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogWrapper.error("FileDownloadListener", "no app to download " + url);
        }
    }
}
