/*
 * Runs one cloud check per scan for the access point named by the listener. The listener's content
 * is the cache key and its title is sent as the SSID. A cached entry skips the network; otherwise
 * a request is posted to serverUrl and a decoded verdict is cached. Whatever happens, finishScan
 * runs and scan returns true.
 */
package app.wifi.cloud;

import Protocol.MWIFI.SCGetCloudCheck;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wifi.scan2.WifiScanTask;

/**
 * The cloud Wi-Fi check (task type 2): asks the Wi-Fi check server about the current access point
 * (WupRequest), decodes its verdict (CloudCheckDecoder) and keeps it per BSSID for a while
 * (CacheEntry). Reports rssi = the danger type, channel 4 when the cloud sees one.
 */
public class CloudWifiScanner extends WifiScanTask {
    /** The Wi-Fi check server; null until a setting gives one, and then nothing is checked. */
    public static String serverUrl;
    /**
     * 5 * 60 * 1000 = 300000 ms, so entries older than five minutes are evicted before each
     * lookup.
     */
    public static final long CACHE_MILLIS = 5 * 60 * 1000;

    public CloudWifiScanner(int type) {
        super(type, "CloudCheck", "WifiCloudScanner");
    }

    @Override
    public boolean scan() {
        String key = listener != null ? listener.content : null;
        // Evicting before the lookup keeps a stale entry from being used below.
        CacheEntry.evictExpired(CacheEntry.entries, CACHE_MILLIS);
        CacheEntry entry = key != null ? CacheEntry.entries.get(key) : null;
        try {
            if (entry == null && key != null && serverUrl != null) {
                WupRequest request = new WupRequest();
                request.put3("bssid", key);
                request.put3("ssid", listener.title == null ? "" : listener.title);
                SCGetCloudCheck check = new CloudCheckDecoder().decodeCloudCheck(post(request.encode()));
                if (check != null) {
                    entry = new CacheEntry();
                    entry.key = key;
                    entry.code = check.dangerType;
                    entry.timestamp = System.currentTimeMillis();
                    CacheEntry.entries.put(key, entry);
                }
            }
        } catch (Exception e) {
            // Any failure, whether network or decoding, leaves rssi and channel unchanged for this
            // scan and caches nothing.
            entry = null;
        }
        if (entry != null) {
            entry.count++;
            rssi = entry.code;
            // For example, dangerType 3 sets rssi to 3 and channel to 4, while dangerType 0 sets
            // channel to 1.
            channel = entry.code != 0 ? 4 : 1;
        }
        finishScan();
        return true;
    }

    private static byte[] post(byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        // Network I/O throws NetworkOnMainThreadException on the main thread, so scan must run on
        // a worker. Each of connecting and reading can take up to 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. The > 0 test stops there, and also on a
            // 0-byte read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return bytes.toByteArray();
    }
}
