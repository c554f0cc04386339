/*
 * Static helpers used across modules. They cover null and emptiness checks, toasts shown on the
 * main thread, date formats, the package version, and network state read through the context in
 * ContextHolder.b. Console URLs are built from the shared servers map, cmdOffset and the company
 * config. Requests are deflated, encrypted with AES-CBC using REQUEST_KEY and iv, and
 * Base64-encoded, and decryptAndInflate undoes each step in reverse order.
 * pushUpdateConfigToService reads the stored update policy from SettingsStore and hands it to the
 * update service.
 */
package app.netutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;
import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.companyconfig.CompanyConfig;
import app.store.SettingsStore;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers shared by every module: null and emptiness checks, toasts, dates, network state and
 * the request encoding of the console protocol.
 */
public class CommonUtils {

    /**
     * IV of the AES-CBC ciphers of the console protocol (16 ASCII bytes, so that it survives a
     * round trip through a String).
     */
    public static final byte[] iv = "0392039203920300".getBytes(StandardCharsets.US_ASCII);

    /** Key of the request encoding. */
    private static final byte[] REQUEST_KEY = "ioa-console-req!".getBytes(StandardCharsets.US_ASCII);

    /** Feishu app id kept between the login page and the Feishu activity. */
    public static String serverHost;

    /** Feishu login callback kept between the login page and the Feishu activity. */
    public static Object loginCallback;

    /**
     * Only null counts here; an empty string or collection is not null.
     */
    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * isCollectionEmpty and isEmpty(Collection) give the same answer, and null counts as empty, so
     * callers need no separate null check.
     */
    public static boolean isCollectionEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Map form: null or no entries; isMapEmpty below gives the same result.
     */
    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /**
     * Array form: null or length 0. An array that holds only null elements is not empty.
     */
    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    /**
     * Same test as isEmpty(Object[]).
     */
    public static boolean isArrayEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isMapEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /**
     * Shows a toast on the main thread, whatever thread calls.
     */
    public static void showToast(final Context context, final String text, final int duration) {
        // A null context is ignored instead of being passed to Toast.makeText.
        if (context == null) {
            return;
        }
        // Toast needs a looper thread. Any other thread's call is posted through MainHandler, so
        // from a worker thread the toast appears only after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MainHandler.post(() -> Toast.makeText(context, text, duration).show());
        }
    }

    /**
     * A new SimpleDateFormat per call keeps this usable from any thread, since SimpleDateFormat
     * instances are not thread-safe. The default locale and time zone apply.
     */
    public static String formatDate(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    public static String formatTimestamp(long timeMs) {
        return formatDate(timeMs, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The same as formatTimestamp plus three digits of milliseconds after a dot, so events within
     * one second can still be ordered.
     */
    public static String formatTime(long timeMs) {
        return formatDate(timeMs, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * "" when the lookup fails or the package declares no versionName, so callers never get null.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Asks for this app's own package with no flags. A NameNotFoundException becomes null, which
     * both callers turn into a default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- network state ----

    private static NetworkCapabilities activeCapabilities() {
        // Reads ContextHolder.b, so it must not run before that field is set. A missing
        // ConnectivityManager or capabilities object makes every check below answer false.
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.b.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isNetworkConnected() {
        NetworkCapabilities caps = activeCapabilities();
        // NET_CAPABILITY_INTERNET means the network claims internet access; it does not mean that
        // access has been validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWifiConnected() {
        NetworkCapabilities caps = activeCapabilities();
        // Only the active network is asked, so with Wi-Fi and cellular both up the answer is about
        // whichever one the system made the default.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * True when the active network is a mobile one.
     */
    public static boolean isNetworkReady() {
        // A device whose active network is Wi-Fi or ethernet gets false here, even when it is
        // online.
        NetworkCapabilities caps = activeCapabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback; "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces are taken in the order the system lists them, so with several up the
            // first match wins. A null enumeration would throw inside Collections.list and end in
            // the catch below, giving "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses gets "".
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException from isUp or the interface listing is logged as a warning and
            // falls through to "".
            android.util.Log.w("CommonUtils", "getLocalIpAddress: " + e);
        }
        return "";
    }

    private static WifiManager wifiManager() {
        // Uses the application context of ContextHolder.b, so no shorter-lived context is held by
        // the manager.
        return (WifiManager) ContextHolder.b.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo() {
        WifiManager wm = wifiManager();
        // Null when there is no Wi-Fi manager; the three getters below turn that null into "".
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * SSID of the connected Wi-Fi without its quotes; "" when there is none.
     */
    public static String getWifiSsid() {
        WifiInfo info = wifiInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is the placeholder the platform reports when the SSID cannot be given, and
        // it is treated like null.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // A name longer than one character that starts and ends with a quote loses both quotes.
        // Example: "Office" in quotes becomes Office, an SSID without quotes is returned
        // unchanged, and a lone quote mark stays as it is because the length test needs more than
        // one character.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /**
     * SSID of the connected Wi-Fi as the system gives it (quoted when it is UTF-8); "" when there
     * is none.
     */
    public static String getWifiName() {
        WifiInfo info = wifiInfo();
        // Unlike getWifiSsid, this passes the quotes and the UNKNOWN_SSID placeholder through
        // unchanged.
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getWifiBssid() {
        WifiInfo info = wifiInfo();
        String bssid = info == null ? null : info.getBSSID();
        // "" instead of null when there is no BSSID.
        return bssid == null ? "" : bssid;
    }

    public static DhcpInfo getDhcpInfo() {
        WifiManager wm = wifiManager();
        // May return null, so callers must check before reading the DhcpInfo fields.
        return wm == null ? null : wm.getDhcpInfo();
    }

    /** The host addresses joined with ","; "" for null. */
    public static String joinHostAddresses(InetAddress[] addresses) {
        // A null array gives "" rather than "null", and an empty array also gives "", since
        // joining an empty list yields "". Two addresses come back joined by one comma with no
        // spaces. A null element inside the array throws.
        if (addresses == null) {
            return "";
        }
        List<String> hosts = new ArrayList<>();
        for (InetAddress a : addresses) {
            hosts.add(a.getHostAddress());
        }
        return TextUtils.join(",", hosts);
    }

    // ---- console servers and commands ----

    /**
     * The console servers that this device reaches, by type ("ShortConnSvr", "LongConnSvr",
     * "InternalSvr", "DataReportSvr", "DownLoadSvr"...), each a list of "proto://ip:port". The
     * 6003 config gives the candidates (CompanyConfig.serverUrls); the main service keeps here the
     * ones it keeps after filtering (CompanyConfig.extraServerUrls is this map).
     */
    public static final ConcurrentHashMap<String, List<String>> servers = new ConcurrentHashMap<>();

    /**
     * Offset added to every command number; 0 for the SaaS console, set by a deployment that
     * numbers its commands apart.
     */
    public static volatile int cmdOffset = 0;

    /** Base URL of the SaaS gateway of a PIN code; %s is the PIN code. */
    public static volatile String scsGatewayFormat = "https://%s.scs.example";

    /**
     * Every command number in a URL built here passes through this method, so changing cmdOffset
     * moves all of them at once. Example: with cmdOffset 0, command 6003 stays 6003; with 10000 it
     * becomes 16003. Because cmdOffset is volatile, each call sees its latest value.
     */
    public static int addCmdOffset(int cmd) {
        return cmd + cmdOffset;
    }

    /**
     * A copy of the servers of that type; until the outbound IP (6004) has chosen them, those of
     * the 6003 config; empty when there are none.
     */
    public static List<String> getServersByType(String type) {
        // The list in servers wins, and only a type missing from it falls back to the company
        // config's serverUrls. A type present in servers with an empty list does not fall back, so
        // it yields an empty result. The copy lets callers change the list without touching either
        // shared map.
        List<String> list = servers.get(type);
        if (list == null) {
            list = app.companyconfig.CompanyConfig.InstanceHolder.instance.serverUrls.get(type);
        }
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The three getters differ only in their type key, which must match the keys that fill servers
     * and serverUrls exactly.
     */
    public static List<String> getShortConnServers() {
        return getServersByType("ShortConnSvr");
    }

    public static List<String> getInternalServers() {
        return getServersByType("InternalSvr");
    }

    public static List<String> getDataReportServers() {
        return getServersByType("DataReportSvr");
    }

    /** Each server followed by the path. */
    public static List<String> buildUrls(String path, List<String> bases) {
        // Plain string concatenation: a base that ends with "/" joined to a path that starts with
        // one gives a double slash. A null base list gives an empty list.
        List<String> urls = new ArrayList<>();
        if (bases != null) {
            for (String base : bases) {
                urls.add(base + path);
            }
        }
        return urls;
    }

    /**
     * The URL of a command on one server; a null path means the company config request (6003).
     */
    public static List<String> buildCmdUrls(String server, String cmdPath) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(server)) {
            urls.add(server + (cmdPath != null ? cmdPath : "/cmd.cgi?cmd=" + addCmdOffset(6003)));
        }
        return urls;
    }

    /**
     * Joins buildCmdUrls for each server in order, so empty entries are dropped and the result can
     * be shorter than servers.
     */
    public static List<String> buildCmdUrlList(List<String> servers, String cmdPath) {
        List<String> urls = new ArrayList<>();
        if (servers != null) {
            for (String server : servers) {
                urls.addAll(buildCmdUrls(server, cmdPath));
            }
        }
        return urls;
    }

    /** "https://host:port"; a host given as a URL keeps its scheme. */
    public static String buildHostUrl(String host, Integer port) {
        String base = host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
        return port == null || port <= 0 ? base : base + ":" + port;
    }

    public static String getScsGatewayUrl(String pinCode) {
        // scsGatewayFormat must keep exactly one %s, since a second one has no argument and
        // String.format throws MissingFormatArgumentException. A null pinCode is written as the
        // text null.
        return String.format(scsGatewayFormat, pinCode);
    }

    /** The report URLs of a command: the data report servers, with the offset command. */
    public static List<String> getDataReportUrlsByCmd(int cmd) {
        // Example: cmd 6100 with cmdOffset 0 and one report server S gives the single URL
        // S/cmd.cgi?cmd=6100. With no report servers the list is empty.
        return buildUrls("/cmd.cgi?cmd=" + addCmdOffset(cmd), getDataReportServers());
    }

    /** The report URLs of the batched reports (command 7999). */
    public static List<String> getDataReportUrls() {
        // 7999 passes through addCmdOffset like every other command.
        return getDataReportUrlsByCmd(7999);
    }

    // ---- misc ----

    /**
     * Throws when the radix is outside Character.MIN_RADIX..MAX_RADIX.
     */
    public static int checkRadix(int radix) {
        // The valid range is 2 to 36. Returning the radix lets the check wrap an argument, as in
        // Long.toString(v, checkRadix(r)).
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
        }
        return radix;
    }

    /**
     * Rethrows the errors that no caller may swallow.
     */
    public static void rethrowIfFatal(Throwable t) {
        // The three types are unrelated Error subclasses, so the order of the tests does not
        // matter. Any other Throwable returns normally for the caller to handle.
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /** Shortest time a scan screen shows its progress. */
    public static final long MIN_SCAN_MS = 2000L;

    /**
     * Sleeps until MIN_SCAN_MS have passed since startMs.
     */
    public static void sleepRemaining(long startMs, long nowMs) {
        // startMs and nowMs must come from the same clock. SystemClock.sleep counts uptime and
        // does not throw on interrupt. Example: startMs 1000 and nowMs 2500 leave 500 ms to sleep;
        // with nowMs 3500 left is negative and the call returns at once.
        long left = MIN_SCAN_MS - (nowMs - startMs);
        if (left > 0) {
            SystemClock.sleep(left);
        }
    }

    // ---- request encoding of the console protocol: deflate, AES-CBC, Base64 ----

    /**
     * Deflates the data, encrypts it and returns it as Base64 text; "" on failure.
     */
    public static String compressAndEncrypt(byte[] data) {
        try {
            // The Deflater uses the default level and the zlib wrapper. The Inflater in
            // decryptAndInflate is also built without nowrap, so the two formats match.
            Deflater deflater = new Deflater();
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Because finish() was called before the loop, deflate drains all the input, and
            // finished() turns true once the last block is written. Each pass appends up to 1024
            // bytes.
            while (!deflater.finished()) {
                out.write(buf, 0, deflater.deflate(buf));
            }
            // end() releases the deflater's native memory once the output is complete.
            deflater.end();
            // NO_WRAP keeps the Base64 text on one line, without the line breaks that the DEFAULT
            // flag would add every 76 characters.
            return Base64.encodeToString(requestCipher(Cipher.ENCRYPT_MODE).doFinal(out.toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            android.util.Log.e("CommonUtils", "compressAndEncrypt: " + e);
            // Any failure gives "". A successful result is never empty, because even empty input
            // deflates and pads to at least one 16-byte AES block.
            return "";
        }
    }

    /**
     * Reverses {@link #compressAndEncrypt}: the Base64 text (as bytes) gives the original text;
     * "" on failure.
     */
    public static String decryptAndInflate(byte[] base64Text) {
        try {
            // The steps run in reverse: Base64 decoding, then decryption, which also strips the
            // PKCS5 padding. A wrong key or damaged text usually fails the padding check and ends
            // in the catch.
            byte[] deflated = requestCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64Text, Base64.NO_WRAP));
            Inflater inflater = new Inflater();
            inflater.setInput(deflated);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Zero bytes out while the inflater still wants input or a dictionary means the
                // stream is cut short. Without this check the loop would spin for ever on
                // truncated data.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated data");
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            // The inflated bytes are read as UTF-8, so the text comes back intact only if the
            // encoding side was given UTF-8 bytes.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            android.util.Log.e("CommonUtils", "decryptAndInflate: " + e);
            return "";
        }
    }

    /**
     * A null string throws at getBytes, before any try, while the byte form catches the failure
     * and returns "".
     */
    public static String decryptAndInflate(String base64Text) {
        return decryptAndInflate(base64Text.getBytes(StandardCharsets.UTF_8));
    }

    private static Cipher requestCipher(int mode) throws Exception {
        // Each call builds a new Cipher, because a Cipher holds state between init and doFinal.
        // The same key and iv serve both directions.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(REQUEST_KEY, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Hands the stored update policy (6621, and the 6783 package when the version is deprecated)
     * to the update service, which keeps it for its update checks. The url mode is 2 (internal
     * first) when online, else 3 (external first).
     */
    public static void pushUpdateConfigToService() {
        // Every value is read from the settings store at call time. A policy that was never stored
        // reaches the service as the defaults: "", 0 and false. The keys, mixed case included,
        // must match the ones used when the settings are written, or only the defaults are sent.
        MMKV s = SettingsStore.SettingsStoreHolder.instance.kv;
        IUpdateService svc = ServiceManager.with(ContextHolder.appContext).getService(IUpdateService.class);
        // The arguments are positional, and several neighbours share a type, so a swap against
        // showUpdateDialog's parameter order would still compile. The deprecated-version flag is
        // true only when key_update_is_deprecated is 1 and a 6783 download url is stored; for
        // example, is_deprecated 1 with an empty url gives false.
        svc.showUpdateDialog(s.getString("key_update_app_full_file_url", ""), s.getString("key_update_app_full_file_md5", ""),
                s.getString("key_update_app_file_url", ""), s.getString("key_update_app_file_md5", ""),
                s.getString("key_update_app_new_version", ""), s.getInt("KEY_UPDATE_MOdifySwitch", 0),
                s.getString("KEY_UPDATE_TYPE", ""), s.getInt("KEY_UPDATE_TIME_TYPE", 0), s.getInt("KEY_UPDATE_DAY", 0),
                s.getInt("KEY_UPDATE_HOUR", 0), s.getInt("KEY_UPDATE_HOUR_END", 0), s.getInt("KEY_UPDATE_MINUTE", 0),
                s.getInt("KEY_UPDATE_MINUTEEND", 0), CompanyConfig.InstanceHolder.instance.isOnline() ? 2 : 3,
                s.getInt("key_update_is_deprecated", 0) == 1 && !TextUtils.isEmpty(s.getString("key_6783_app_download_url", "")),
                s.getString("key_6783_app_md5", ""), s.getString("key_6783_app_download_url", ""),
                s.getString("key_6783_app_version", ""), s.getBoolean("key_6783_app_is_gray_version", false));
    }
}
