/*
 * Checks the current Wi-Fi network for DNS and HTTP-redirect tampering as a WifiScanTask. When
 * enabled, scan first checks whether a DHCP DNS server sits in the gateway's subnet with no second
 * access point for the same SSID. When redirect checking is enabled and the network is reachable,
 * it then requests two probe URLs without following redirects and compares where each one leads.
 * fetchRedirect opens a connection through openConnection2 and reads the status, and
 * resolveRedirectUrl works out the target of a 301 or 302. Findings go into inherited fields
 * (bssid text, channel, rssi, ssid timing), and every return path calls finishScan and returns
 * true.
 */
package app.net.hijack;

import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.text.TextUtils;

import app.netutil.CommonUtils;
import app.vpn.service.LogUtils;
import instantiator.PermissionCallback;
import net.alletec.NetworkChecker;
import vpn.helpers.VpnUtils;
import wifi.scan2.WifiScanTask;
import app.packages.NetworkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class DnsHijackScanner extends WifiScanTask {
    /**
     * The two redirect probes; settings, which tests and the start point at this machine.
     */
    public static String probeUrl0 = "http://tools.3g.qq.com/wifi/ssl";
    public static String probeUrl1 = "http://m.taobao.com";

    public DnsHijackScanner(int cmd) {
        super(cmd, "DnsHijack", "WiFiDnsScanner");
        // scan halves this 9000 ms value, giving each probe request 4500 ms for connecting and
        // 4500 ms for reading.
        this.startTime = 9000L;
    }

    @Override
    public boolean scan() {
        String url0 = probeUrl0;
        String url1 = probeUrl1;
        RedirectResult result0 = null;
        RedirectResult result1 = null;
        String encodeUrl0 = "";
        String encodeUrl1 = "";

        boolean safe = true;

        if (PermissionCallback.dnsCheckEnabled) {
            long start = System.currentTimeMillis();
            DhcpInfo dhcpInfo = CommonUtils.getDhcpInfo();
            if (dhcpInfo != null) {
                int netmask = dhcpInfo.netmask;
                int localAddress = dhcpInfo.gateway;
                int[] dns = new int[] { dhcpInfo.dns1, dhcpInfo.dns2 };
                // A netmask of 0 would make every address compare equal. Replacing it with
                // 0xFFFFFF compares three of the four address bytes instead.
                if (netmask == 0) {
                    netmask = 0xFFFFFF;
                }
                // A gateway or mask of -1 skips the DNS check entirely.
                if (localAddress != -1 && netmask != -1) {
                    for (int i = 0; i < 2; i++) {
                        int dnsIp = dns[i];
                        if(dnsIp != -1 && dnsIp != 0 && netmask != 0 && dnsIp != localAddress) {
                            // Each of dns1 and dns2 is skipped when it is -1, 0 or the gateway
                            // itself. A server counts as inner when it shares the gateway's masked
                            // bits: with mask 0xFFFFFF, gateway 0x0101A8C0 and DNS 0x3501A8C0 both
                            // reduce to 0x01A8C0, so isInnerIp is true.
                            boolean isInnerIp = ((localAddress & netmask) == (dnsIp & netmask));
                            if (isInnerIp) {
                                List<ScanResult> scanResults = NetworkConfig.InstanceHolder.instance.getScanResults();
                                String curBssid = CommonUtils.getWifiSsid();
                                String lastBssid = CommonUtils.getWifiBssid();
                                // An inner DNS server is not flagged when there are no scan
                                // results. Collections.reverse reorders the returned list in
                                // place, and a failure there is only logged.
                                if(scanResults != null && !scanResults.isEmpty()) {
                                    try {
                                        Collections.reverse(scanResults);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    // Another access point with the same SSID but a different BSSID
                                    boolean otherApFound = false;
                                    for(ScanResult item : scanResults) {
                                        // curBssid holds the value from getWifiSsid and is matched
                                        // against SSIDs, while lastBssid from getWifiBssid is
                                        // matched against BSSIDs. A hit therefore means another
                                        // access point broadcasts the current network name.
                                        if(curBssid.equals(item.SSID) && !lastBssid.equals(item.BSSID)) {
                                            otherApFound = true;
                                            break;
                                        }
                                    }
                                    // The loop continues after a flag, so when both DNS entries
                                    // qualify, bssid holds the text for the later one.
                                    if (!otherApFound) {
                                        safe = false;
                                        this.bssid = LogUtils.concatWithIndex("dns is inner ip", dnsIp);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            long cost = System.currentTimeMillis() - start;
            // The DNS check time is appended to ssid with a "10:" prefix; for example, 35 ms adds
            // "10:35". This happens even when no DHCP info was available.
            this.ssid = this.ssid + "10:" + cost;

            // A DNS finding ends the scan here, so the redirect probes never run.
            if (!safe) {
                this.channel = 10;
                this.rssi = 2;
                this.finishScan();
                return true;
            }
        }

        // With redirect checking off, the scan finishes carrying only the DNS outcome.
        if (!PermissionCallback.redirectCheckEnabled) {
            this.finishScan();
            return true;
        }

        int timeout = (int)(startTime / 2L);

        NetworkChecker networkChecker = new NetworkChecker();
        // Only a return code of 0 counts as reachable; any other code is written to bssid and no
        // probe is sent.
        int retCode = networkChecker.checkNetwork(this.logTag);
        boolean isNetAvailable = (retCode == 0);
        if (!isNetAvailable) {
            this.bssid = LogUtils.concatWithIndex("isNetAvailable = false, retCode = ", retCode);
            this.finishScan();
            return true;
        } else {
            // 先去请求百度
            result0 = fetchRedirect(url0, timeout);

            // 再去请求淘宝
            result1 = fetchRedirect(url1, timeout);
        }

        try{
            // The encoded forms let a redirect that embeds a probe URL percent-encoded, such as a
            // query value of http%3A%2F%2F..., still match the containment tests below. If
            // encoding throws, the plain URLs are used.
            encodeUrl0 = URLEncoder.encode(url0, "UTF-8");
            encodeUrl1 = URLEncoder.encode(url1, "UTF-8");
        }catch (Exception e){
            encodeUrl0 = url0;
            encodeUrl1 = url1;
        }
        if (TextUtils.isEmpty(encodeUrl0) || TextUtils.isEmpty(encodeUrl0.toLowerCase())){
            encodeUrl0 = url0;
        }

        if (TextUtils.isEmpty(encodeUrl1) || TextUtils.isEmpty(encodeUrl1.toLowerCase())){
            encodeUrl1 = url1;
        }


        //Redirect baidu第一种
        if (!result0.netError && !TextUtils.isEmpty(result0.redirectUrl) && (result0.redirectUrl.toLowerCase().contains(encodeUrl0.toLowerCase()) || result0.redirectUrl.toLowerCase().contains(url0))){
            // The branches run in order and the first match wins. This one is reached when the
            // first probe answered 200, which sets redirectUrl to the probe URL itself, or was
            // redirected to a URL containing the probe URL raw or encoded. It ends unflagged,
            // leaving channel and rssi untouched, and only logs the second probe's result.
            bssid = VpnUtils.newBuilderWith("Redirect baidu RedirectUrl = ").append(result0.redirectUrl).
                    append(", taobao RedirectUrl = ").append(result1.redirectUrl).toString();
            finishScan();
            return true;
        }else if (!result0.netError && !TextUtils.isEmpty(result0.redirectUrl) && !result0.redirectUrl.toLowerCase().contains(Uri.parse(url0).getHost())){//Redirect baidu第二种, 非百度域名
            // Any other redirect target outside the first probe's host is flagged.
            bssid = VpnUtils.newBuilderWith("baidu: ").append(result0.redirectUrl).toString();
            channel = 10;
            rssi = 2;
            finishScan();
            return true;

            //Redirect taobao第一种
        }else if (!result1.netError && !TextUtils.isEmpty(result1.redirectUrl) && (result1.redirectUrl.toLowerCase().contains(encodeUrl1.toLowerCase()) || result1.redirectUrl.toLowerCase().contains(url1))){
            // Reached only when the first probe errored, yielded no redirect URL, or redirected
            // elsewhere within its own host. The test itself mirrors the first branch.
            bssid = VpnUtils.newBuilderWith("Redirect baidu RedirectUrl = ").append(result0.redirectUrl).
                    append(", taobao RedirectUrl = ").append(result1.redirectUrl).toString();
            finishScan();
            return true;

            //Redirect taobao第二种, 非淘宝域名
        }else if (!result1.netError && !TextUtils.isEmpty(result1.redirectUrl) && !(result1.redirectUrl.toLowerCase().startsWith(url1) || result1.redirectUrl.toLowerCase().startsWith("https://m.taobao.com"))){
            // Unlike the first probe's host-contains test, this one requires the redirect to start
            // with the probe URL or its https form. A redirect that merely mentions the host later
            // in the URL is still flagged.
            bssid = VpnUtils.newBuilderWith("taobao: ").append(result1.redirectUrl).toString();
            channel = 10;
            rssi = 2;
            finishScan();
            return true;

            //baidu taobao检测到相同的重定向url时捕获
        }else if (!result0.netError && !result1.netError && !TextUtils.isEmpty(result0.redirectUrl) && !TextUtils.isEmpty(result1.redirectUrl) && TextUtils.equals(result0.redirectUrl.toLowerCase(), result1.redirectUrl.toLowerCase())){
            // Reached only when no branch above matched yet both probes redirected to the same
            // URL, compared case-insensitively.
            bssid = VpnUtils.newBuilderWith("baidu and taobao has the same redirectUrl, url = ").append(result1.redirectUrl).toString();
            channel = 10;
            rssi = 2;
            finishScan();
            return true;

            //正常情况
        }else{
            // This is also the outcome when both probes have netError set, since every branch
            // above needs at least one probe without an error.
            bssid = "safe";
            finishScan();
            return true;
        }
    }

    /**
     * Holds the outcome of one probe. netError marks a thrown request or a status other than 200,
     * 301 or 302. redirectUrl is set only by a 200 or by resolving a 3xx, and may still be empty
     * or null after the latter.
     */
    public class RedirectResult{
        public String checkUrl;
        public String redirectUrl;
        public boolean netError;

        public RedirectResult() {
            checkUrl = null;
            redirectUrl = null;
            netError = false;
        }

        @Override
        public String toString() {
            return VpnUtils.newBuilderWith("mCheckUrl = ").append(checkUrl).append(" mRedirectUrl = ").append(redirectUrl).
                    append(" mIsNetError = ").append(netError).toString();
        }
    }

    /**
     * Only 301 and 302 are resolved; other statuses, including other 3xx codes, set netError. A
     * timeout, any other exception, or a null connection from openConnection2 also sets netError
     * instead of propagating.
     */
    public final RedirectResult fetchRedirect(String targetURL, int timeout) {
        RedirectResult redirectResult = new RedirectResult();
        redirectResult.checkUrl = targetURL;
        redirectResult.redirectUrl = null;
        HttpURLConnection urlConnectino = null;
        InputStream urlInputStream = null;
        String conentbody = null;
        try {
            urlConnectino = this.openConnection2(targetURL, timeout);
            if (urlConnectino == null) {
                redirectResult.netError = true;
                return redirectResult;
            }
            int resCode = urlConnectino.getResponseCode();
            // The body stream is opened before the status check so a 3xx body can reach
            // resolveRedirectUrl as its last source. For 4xx and 5xx responses this call throws,
            // which lands in the IOException handler.
            urlInputStream = urlConnectino.getInputStream();
            if (resCode == 200) {
                redirectResult.redirectUrl = targetURL;
                return redirectResult;
            }
            if (resCode == 301 || resCode == 302) {
                if (urlInputStream != null) {
                    conentbody = NetworkChecker.readStream(urlInputStream, -1);
                }
                redirectResult.redirectUrl = resolveRedirectUrl(urlConnectino, targetURL, conentbody);
            } else {
                redirectResult.netError = true;
            }
        } catch (SocketTimeoutException socketTimeoutException) {
            redirectResult.netError = true;
        } catch (IOException ex) {
            redirectResult.netError = true;
        } catch (Exception e) {
            redirectResult.netError = true;
        } finally {
            // A failed close skips the disconnect
            try {
                if (urlInputStream != null) {
                    urlInputStream.close();
                }
                if (urlConnectino != null) {
                    urlConnectino.disconnect();
                }
            } catch (IOException e) {
                ;//不处理
            }
        }
        return redirectResult;
    }

    /**
     * Returns null only when the URL cannot be built or opened. If a later setter throws, the
     * exception is logged and the partly configured connection is still returned. Redirects are
     * not followed, so the 3xx status and Location header stay visible, and caching is disabled
     * both on the connection and in the request headers.
     */
    public final HttpURLConnection openConnection2(String targetURL, int timeout) {
        HttpURLConnection urlConnectino = null;
        try {
            URL url = new URL(targetURL);
            urlConnectino = (HttpURLConnection) url.openConnection();
            if (Build.VERSION.SDK_INT < 8) {
                // This sets a process-wide system property, so it affects later HTTP connections
                // too, and only on SDK versions below 8.
                System.setProperty("http.keepAlive", "false");
            }
            urlConnectino.setUseCaches(false);
            urlConnectino.setRequestProperty("Pragma", "no-cache");
            urlConnectino.setRequestProperty("Cache-Control", "no-cache");
            urlConnectino.setInstanceFollowRedirects(false);
            urlConnectino.setRequestMethod("GET");
            urlConnectino.setReadTimeout(timeout);
            urlConnectino.setConnectTimeout(timeout);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlConnectino;
    }

    /**
     * Sources are tried in order, each only while the result is still empty: the Location header,
     * the text after the semicolon of a two-part Refresh header, the connection's own URL when its
     * host differs from the requested one, and finally extractRedirectUrl on the body. A throw
     * while reading Location returns "" at once; a later throw returns whatever was found so far.
     */
    public final String resolveRedirectUrl(HttpURLConnection urlConnection, String ip, String resData) {
        String redirectURL = "";
        String RedirectHost = "";
        String IPHost = "";

        try {
            if(TextUtils.isEmpty(redirectURL)) {
                redirectURL = urlConnection.getHeaderField("Location");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return redirectURL;
        }

        try {
            if (TextUtils.isEmpty(redirectURL)) {
                try {
                    String[] refreshParts =  urlConnection.getHeaderField("Refresh").split(";");
                    if(refreshParts != null && refreshParts.length == 2) {
                        redirectURL = refreshParts[1].trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(TextUtils.isEmpty(redirectURL)) {
                if(ip != null) {
                    URL url = new URL(ip);
                    IPHost = url.getHost();
                } else {
                    IPHost = "";
                }

                if(urlConnection.getURL() != null) {
                    RedirectHost = urlConnection.getURL().getHost();
                } else {
                    RedirectHost = "";
                }

                // ip is the requested URL. If its host is a.test and the connection's URL host is
                // b.test, the connection URL's full external form becomes the result.
                if(TextUtils.isEmpty(redirectURL) && IPHost.compareTo(RedirectHost) != 0) {
                    redirectURL = urlConnection.getURL().toExternalForm();
                }
            }

            if(TextUtils.isEmpty(redirectURL) && !TextUtils.isEmpty(resData)) {
                redirectURL = NetworkChecker.extractRedirectUrl(resData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return redirectURL;
    }
}
