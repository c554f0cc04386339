/*
 * Decides the result of one of two network checks, selected by mode, and records it in the fields
 * inherited from WifiScanTask. Mode 0 looks for HTTP or HTTPS proxy settings in the JVM system
 * properties. Any other mode fetches a fixed plain-HTTP probe URL without following redirects,
 * then inspects the Location header and status code. Each scan ends with finishScan() and returns
 * true; a positive finding sets channel and rssi to a fixed pair before that call.
 */
package proxy.scan;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.LogWrapper;
import instantiator.PermissionCallback;
import net.alletec.NetworkChecker;
import wifi.scan2.WifiScanTask;

public class ProxyScanner extends WifiScanTask {
  /**
   * The SSL-strip probe; a setting, which tests and the start point at this machine.
   */
  public static String sslCheckUrl = "http://sslcheck.example/wifi/ssl";

  /**
   * Selects the check in scan(): 0 is the proxy-property check, and every other value runs the
   * probe branch.
   */
  public final int mode;

  /**
   * Mode 1 gets the SSL-strip names and a startTime override; every other mode keeps the proxy
   * names and the inherited startTime.
   */
  public ProxyScanner(int channelId, int mode) {
    super(channelId, mode == 1 ? "SSLStripAttack" : "HttpProxy",
        mode == 1 ? "WifiSSLStripScanner" : "HttpProxyScanner");
    this.mode = mode;
    if (mode == 1) {
      this.startTime = 9000L;
    }
  }

  @Override
  public boolean scan() {
    boolean result = false;
    switch (mode) {
      case 0:
        try {
          // Either scheme counts only when both its host and its port are non-empty, so a host
          // without a port is not a finding.
          String httpProxyIP = System.getProperties().getProperty("http.proxyHost");
          String httpProxyPort = System.getProperties().getProperty("http.proxyPort");
          String httpsProxyIP = System.getProperties().getProperty("https.proxyHost");
          String httpsProxyPort = System.getProperties().getProperty("https.proxyPort");
          LogWrapper.info(this.logTag,
              "proxy: [http: " + httpProxyIP + ":" + httpProxyPort + ", https: " + httpsProxyIP + ":" + httpsProxyPort + "]");
          if (!TextUtils.isEmpty(httpProxyIP) && !TextUtils.isEmpty(httpProxyPort)) {
            result = true;
          } else {
              if (!TextUtils.isEmpty(httpsProxyIP) && !TextUtils.isEmpty(httpsProxyPort)) {
                  result = true;
              }
          }
        } catch (Exception ignored) {
        }
        LogWrapper.info(this.logTag, "doScan isHttpProxy = " + result);
        // An exception while reading the properties leaves result false, so no finding is
        // recorded.
        if (result) {
          channel = 18;
          rssi = 8;
        }
        finishScan();
        return true;
      default:
        long start = System.currentTimeMillis();
        // When PermissionCallback.enabled is false or the network check returns non-zero, the scan
        // finishes without probing and records no finding.
        if (!PermissionCallback.enabled) {
          finishScan();
          return true;
        } else if (new NetworkChecker().checkNetwork(this.logTag) != 0) {
          finishScan();
          return true;
        } else {
          System.currentTimeMillis();
          boolean sslStrip = false;
          try {
            URL url = new URL(sslCheckUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Redirects are disabled so that a 3xx answer stays visible and its Location header
            // can be read below.
            conn.setInstanceFollowRedirects(false);
            int statusCode = conn.getResponseCode();
            Map headMap = copyHeaderFields(conn.getHeaderFields());
            List<String> urlLst = (List) headMap.get("Location");
            // A single Location value starting with the fixed host prefix counts as stripping.
            // Otherwise, with no single Location value, a 200 status counts. Any exception during
            // the probe leaves sslStrip false.
            if (urlLst != null && urlLst.size() == 1) {
              String url1 = (String) urlLst.get(0);
              if (url1.toLowerCase().startsWith("http://www.baidu.com")) {
                sslStrip = true;
                bssid = "url: http://www.baidu.com";
              }
            } else if (statusCode == 200) {
              sslStrip = true;
              bssid = "StatusCode = 200";
            }
          } catch (Throwable throwable) {
          }
          // Duration is measured from the start of the method, so it includes the network check as
          // well as the request.
          long duration = System.currentTimeMillis() - start;
          // The timing is appended to ssid whether or not stripping was found, e.g. "8:1234" after
          // a 1234 ms probe.
          ssid += "8:" + duration;
          if (sslStrip) {
            channel = 8;
            rssi = 4;
          }
          finishScan();
          return true;
        }
    }
  }

  /**
   * Returns a fresh map. The null key that HttpURLConnection uses for the status line is dropped,
   * as is any header with a null or empty value list; the value lists are copied into new
   * ArrayLists.
   */
  public Map copyHeaderFields(Map headerFields) {
    Map map = new HashMap();
    if (headerFields != null && headerFields.size() > 0) {
      Set headers = headerFields.keySet();
      if (headers != null && headers.size() > 0) {
        Iterator ite = headers.iterator();
        while (ite.hasNext()) {
          String key = (String) ite.next();
          if (!TextUtils.isEmpty(key)) {
            List headerValues = (List) headerFields.get(key);
            if (headerValues != null && headerValues.size() > 0) {
              List headerValuesNew = new ArrayList();
              Iterator ite2 = headerValues.iterator();
              while (ite2.hasNext()) {
                headerValuesNew.add(ite2.next());
              }
              map.put(key, headerValuesNew);
            }
          }
        }
      }
    }
    return map;
  }
}
