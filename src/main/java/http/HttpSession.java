/*
 * Classifies the active network when a session is created, and holds the connection and result
 * flag for one exchange. The constructor is the only place that sets networkType. The proxy host
 * fields are static, so every session shares them.
 */
package http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;

/**
 * One HTTP exchange with the cloud-check server: the connection, whether its reply was 200, and
 * the network it goes over (1 Wi-Fi, 2 mobile WAP through the carrier's proxy, 3 mobile, 4 none).
 */
public class HttpSession {
    /**
     * The carrier WAP proxy host, Base64-encoded until proxyHostDecoded.
     */
    public static String proxyHost = "";
    public static boolean proxyHostDecoded;

    public int networkType;
    public HttpURLConnection connection;
    public boolean responseOk;

    public HttpSession(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network or a network that is not connected all
        // give 4.
        if (info == null || !info.isConnected()) {
            networkType = 4;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = 1;
        } else {
            String extra = info.getExtraInfo();
            // Example: extra info "XWAP" lowercases to "xwap", which contains "wap", giving 2.
            // Null extra info gives 3.
            networkType = extra != null && extra.toLowerCase().contains("wap") ? 2 : 3;
        }
    }
}
