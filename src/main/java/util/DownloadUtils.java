/*
 * Builds a DownloadManager request from a URL, naming the file from the Content-Disposition value
 * or the URL, and queues it with the system service, which then downloads in the background.
 */
package util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Downloads a file that a page offers through the system DownloadManager into Downloads.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    public static long startDownload(Context context, String url) {
        // Without a Content-Disposition the name is guessed from the URL alone.
        return startDownload(context, url, null);
    }

    /**
     * contentDisposition, when given, names the file; returns the DownloadManager id.
     */
    public static long startDownload(Context context, String url, String contentDisposition) {
        // No MIME type is passed, so the extension of the guessed name comes from the URL or the
        // header only.
        String fileName = URLUtil.guessFileName(url, contentDisposition, null);
        // The notification stays visible during the download and after it completes; the file goes
        // to the public Downloads folder under the guessed name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what DownloadManager needs to query or remove this download later.
        return manager.enqueue(request);
    }
}
