/*
 * Static access point for the downloader's configuration, with a connectivity check based on the
 * configured context.
 */
package downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmf.downloader.api.config.TMFDownloaderConfig;

/**
 * Holds the downloader configuration that TMFDownloader.init stores; the requests, tasks, HTTP
 * client and database helper read it from here.
 */
public class DownloaderContext {
    /**
     * volatile, so a config stored by one thread is seen by the threads that read it.
     * isNetworkAvailable needs it set first.
     */
    public static volatile TMFDownloaderConfig downloaderConfig;

    /**
     * True when the active network of the configured context is connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) downloaderConfig.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, or no active network, counts as unavailable.
        return info != null && info.isConnected();
    }
}
