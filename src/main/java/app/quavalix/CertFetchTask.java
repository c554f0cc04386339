/*
 * Connects to one URL over HTTPS and returns a CertInfo with the Base64 text and SHA-1 hex digest
 * of each certificate the server presented. It returns null when cancelled, unreachable, or when
 * nothing could be encoded. fetchCertificates stores the live connection in a field, so
 * CertScanner can disconnect it from another thread when its wait runs out. The cancelled flag
 * stops a task that is still queued before it connects.
 */
package app.quavalix;

import android.util.Base64;

import app.main.AppHelper;

import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CertFetchTask implements Callable {

  public String host;
  /**
   * Checked only at the start of call; setting it later does not stop a connection already in
   * progress.
   */
  public boolean cancelled;
  public HttpsURLConnection connection;

  public CertFetchTask(String host) {
    this.cancelled = false;
    this.connection = null;
    this.host = host;
  }

  /**
   * Any Throwable yields null, including timeouts; the connection is disconnected on both the
   * failure and the success path.
   */
  public Certificate[] fetchCertificates(String url) {
    HttpsURLConnection httpsConn = null;
    Certificate[] certificates;
    try {
      long time1 = System.currentTimeMillis();
      SSLContext sc = SSLContext.getInstance("SSL");
      TrustManager[] tm = { new TrustAllManager() };
      sc.init(null, tm, new SecureRandom());
      SSLSocketFactory ssf = sc.getSocketFactory();
      URL httpURL = new URL(url);
      httpsConn = (HttpsURLConnection) httpURL.openConnection();
      connection = httpsConn;
      // Three-second connect and read limits bound a single fetch, though CertScanner may stop
      // waiting sooner.
      httpsConn.setConnectTimeout(3000);
      httpsConn.setReadTimeout(3000);
      httpsConn.setRequestMethod("GET");
      httpsConn.setDoInput(true);
      httpsConn.setUseCaches(false);
      httpsConn.setSSLSocketFactory(ssf);
      // A hostname mismatch is accepted too, so a certificate issued for another name is still
      // returned for comparison.
      httpsConn.setHostnameVerifier(new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
          return true;
        }
      });
      httpsConn.connect();
      certificates = httpsConn.getServerCertificates();
    } catch (Throwable th2) {
      if (httpsConn != null) {
        httpsConn.disconnect();
      }
      return null;
    }
    if (httpsConn != null) {
      httpsConn.disconnect();
    }
    return certificates;
  }

  @Override
  public Object call() throws Exception {
    if (cancelled) {
      return null;
    }
    Certificate[] certificates = null;
    try {
      certificates = fetchCertificates(host);
    } catch (Throwable ignored) {
    }

    if (certificates != null) {
      // An empty chain yields null rather than a CertInfo with empty lists.
      int size = certificates.length;
      if (size == 0) {
        return null;
      }
      List<String> certs = new ArrayList<>();
      List<String> shas = new ArrayList<>();

      for (Certificate certificate : certificates) {
        if (certificate != null) {
          try {
            String encoded = Base64.encodeToString(certificate.getEncoded(), 0);
            // Flag 0 is Base64.DEFAULT, which wraps lines, so newlines are stripped and digestHex
            // is given the Base64 text rather than the raw bytes; expected hashes must be computed
            // the same way.
            String hex = AppHelper.digestHex(encoded.replaceAll("\n", ""), "SHA-1");
            certs.add(encoded);
            shas.add(hex);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      if (shas.size() > 0) {
        CertInfo certInfo = new CertInfo();
        certInfo.url = host;
        certInfo.certBase64List = certs;
        certInfo.certSha1List = shas;
        return certInfo;
      } else return null;
    }

    return null;
  }

  // Accepts any chain so that the certificates actually served can be read and compared.
  public static class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
    }
  }
}
