package vpn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

import diagnosis.DiagnoseLogHandler;
import diagnosis.Diagnosis;
import util.NgnEnvironment;

/**
 * Stand-in for the NGN engine's tunnel package (gomobile package vpn). It moves no packets: start()
 * takes the TUN descriptor and stop() lets it go, so the app's own state machine and listeners run.
 * Pings are done for real from this machine, and the SM-SSL HTTP calls are handed on to plain Java
 * HTTP(S). Each call is written to "ngn.log" in the engine's log folder.
 */
public abstract class Vpn {

    /** The tunnel's own address inside the fake-IP range. */
    public static final String TUNNEL_ADDRESS = "198.18.0.1";
    public static final String TUNNEL_DNS = "198.18.0.2";

    private static volatile String dnsUpstream = "";
    private static volatile String policies = "";
    private static volatile long tunFd = -1;
    private static volatile boolean smsslEnabled;
    private static volatile String timeZone = "";
    private static volatile int timeZoneOffset;

    public static void setTimeZoneLocation(String zone, int offsetSeconds) {
        timeZone = zone;
        timeZoneOffset = offsetSeconds;
    }

    /**
     * Opens the engine log in the host's log folder (its userLogDir(), looked up by name as the Go
     * side does across the bridge); a handler that takes diagnosis lines gets them.
     */
    public static void initLog(Object callback) {
        try {
            Object dir = callback.getClass().getMethod("userLogDir").invoke(callback);
            if (dir != null) {
                NgnEnvironment.setHostLogDir(dir.toString());
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            log("initLog: host gives no log folder: " + e);
        }
        if (callback instanceof DiagnoseLogHandler) {
            Diagnosis.setLogHandler((DiagnoseLogHandler) callback);
        }
        log("initLog, time zone " + timeZone + " (" + timeZoneOffset + " s)");
    }

    /** The engine's own resolver on the tunnel, which the TUN interface gets as its DNS server. */
    public static String defaultDNS() {
        return TUNNEL_DNS;
    }

    public static String getDNSUpStreamServer() {
        return dnsUpstream;
    }

    /** Takes a ";"-separated list of IP addresses (as the app joins them); false when one is not an address. */
    public static boolean setDNSUpStreamServer(String servers) {
        if (servers == null || servers.isEmpty()) {
            return false;
        }
        for (String s : servers.split(";")) {
            if (!s.trim().matches("[0-9a-fA-F:.]+(:\\d+)?")) {
                return false;
            }
        }
        dnsUpstream = servers;
        log("dns upstream " + servers);
        return true;
    }

    public static void enableSMSSL(boolean skipVerify, String caFile, String sigPairFile, String sigPairKey,
                                   String encPairFile, String encPairKey) {
        smsslEnabled = true;
        log("smssl enabled, ca " + caFile);
    }

    public static void disableSMSSL() {
        smsslEnabled = false;
        log("smssl disabled");
    }

    public static String version() {
        return "ngn-standin-1";
    }

    public static String smsslVersion() {
        return smsslEnabled ? "smssl-standin-1 (java tls)" : "smssl-standin-1 (off)";
    }

    public static String getAddress() {
        return TUNNEL_ADDRESS;
    }

    /** Takes the TUN descriptor that the VpnService established. */
    public static void start(long fd) {
        tunFd = fd;
        log("start, tun fd " + fd);
    }

    public static void setPolicies(String policy) {
        policies = policy == null ? "" : policy;
        log("policies " + policies.length() + " chars");
    }

    public static void stop() {
        log("stop, tun fd " + tunFd);
        tunFd = -1;
    }

    /**
     * Checks every server of the given kind ("gatewaySvr", "shortConnSvr" ... as set by
     * ioa.Ioa.setSvrInfo) from this machine: each address of each URL's host gets a TCP connect to the
     * URL's port (3 s). Reply {retCode, retMsg, urlDetail [{retCode, retMsg, url, ips, costTime,
     * ipDetail [{ip, costTime, status}]}]}; retCode 0 when some server answered.
     */
    public static String pingSvr(String serverKind) {
        JSONObject result = new JSONObject();
        try {
            JSONArray urls = new JSONObject(ioa.Ioa.svrInfo.isEmpty() ? "{}" : ioa.Ioa.svrInfo).optJSONArray(serverKind);
            JSONArray details = new JSONArray();
            boolean anyUp = false;
            for (int i = 0; urls != null && i < urls.length(); i++) {
                JSONObject detail = pingUrl(urls.getString(i));
                anyUp |= detail.getInt("retCode") == 0;
                details.put(detail);
            }
            result.put("retCode", anyUp ? 0 : 1);
            result.put("retMsg", urls == null || urls.length() == 0 ? "no " + serverKind + " servers" : anyUp ? "ok" : "unreachable");
            result.put("urlDetail", details);
        } catch (org.json.JSONException e) {
            return "{\"retCode\":1,\"retMsg\":\"bad server info\"}";
        }
        log("ping " + serverKind + " -> " + result.optInt("retCode"));
        return result.toString();
    }

    private static JSONObject pingUrl(String url) throws org.json.JSONException {
        JSONObject detail = new JSONObject().put("url", url);
        JSONArray ipDetails = new JSONArray();
        String best = "";
        long bestCost = Long.MAX_VALUE;
        try {
            URL u = new URL(url.contains("://") ? url : "https://" + url);
            int port = u.getPort() > 0 ? u.getPort() : u.getDefaultPort();
            for (InetAddress address : InetAddress.getAllByName(u.getHost())) {
                long start = System.nanoTime();
                boolean up;
                try (java.net.Socket s = new java.net.Socket()) {
                    s.connect(new java.net.InetSocketAddress(address, port), 3000);
                    up = true;
                } catch (IOException e) {
                    up = false;
                }
                long cost = (System.nanoTime() - start) / 1000000;
                ipDetails.put(new JSONObject().put("ip", address.getHostAddress()).put("costTime", cost).put("status", up ? 0 : 1));
                if (up && cost < bestCost) {
                    bestCost = cost;
                    best = address.getHostAddress();
                }
            }
            detail.put("retCode", best.isEmpty() ? 1 : 0).put("retMsg", best.isEmpty() ? "unreachable" : "ok");
        } catch (IOException e) {
            detail.put("retCode", 1).put("retMsg", e.toString());
        }
        return detail.put("ips", best).put("costTime", best.isEmpty() ? -1 : bestCost).put("ipDetail", ipDetails);
    }

    /**
     * Makes the HTTP(S) call. Reply: {StatusCode, Status, Proto, ContentLength, Header {name: [values]},
     * Body}, or {Error} when no reply came.
     */
    public static String smsslHttp(String method, String url, String body, String headersJson, long timeoutSec,
                                   boolean longConnection, boolean skipVerify) {
        JSONObject result = new JSONObject();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (skipVerify && conn instanceof HttpsURLConnection) {
                trustAll((HttpsURLConnection) conn);
            }
            conn.setRequestMethod(method);
            conn.setConnectTimeout((int) timeoutSec * 1000);
            conn.setReadTimeout((int) timeoutSec * 1000);
            conn.setRequestProperty("Connection", longConnection ? "keep-alive" : "close");
            JSONObject headers = new JSONObject(headersJson == null || headersJson.isEmpty() ? "{}" : headersJson);
            for (java.util.Iterator<String> it = headers.keys(); it.hasNext(); ) {
                String name = it.next();
                conn.setRequestProperty(name, headers.optString(name));
            }
            if (body != null && !body.isEmpty()) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            result.put("StatusCode", code);
            result.put("Status", code + " " + conn.getResponseMessage());
            result.put("Proto", "HTTP/1.1");
            result.put("ContentLength", bytes.length);
            JSONObject header = new JSONObject();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    header.put(e.getKey(), new JSONArray(e.getValue()));
                }
            }
            result.put("Header", header);
            result.put("Body", new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            result = new JSONObject();
            try {
                result.put("Error", e.toString());
            } catch (org.json.JSONException ignored) {
                // the key and value are plain strings
            }
        }
        log(method + " " + url + " -> " + result.optInt("StatusCode", -1));
        return result.toString();
    }

    /** Zips the engine log folder into "ngn_log_<ms>.zip" beside it; "" when there is no log yet. */
    public static String getLogArchive() {
        File dir = new File(NgnEnvironment.logDirectory());
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return "";
        }
        File zip = new File(dir.getParentFile(), "ngn_log_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : files) {
                if (f.isFile()) {
                    out.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        out.write(readAll(in));
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            return "";
        }
        return zip.getAbsolutePath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void trustAll(HttpsURLConnection conn) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // every client is accepted: the caller asked to skip verification
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // every server is accepted: the caller asked to skip verification
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        conn.setSSLSocketFactory(ssl.getSocketFactory());
        conn.setHostnameVerifier((host, session) -> true);
    }

    private static synchronized void log(String line) {
        try (FileWriter w = new FileWriter(new File(NgnEnvironment.logDirectory(), "ngn.log"), true)) {
            w.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            android.util.Log.w("NGN", line, e);
        }
    }
}
