/*
 * Decides whether a TLS session is accepted by reading the common name from the peer's first
 * certificate and comparing it with one fixed name. The hostname argument is never consulted, and
 * a stored flag can turn the check off entirely.
 */
package app.network;

import android.annotation.SuppressLint;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.cert.SecretKeyStore;

public class CertHostnameVerifier implements HostnameVerifier {
    /**
     * The SSL configuration argument is not stored or used.
     */
    public CertHostnameVerifier (HttpsUtils.SslConfig sslConfig) {
    }

    @SuppressLint("BadHostnameVerifier")
    @Override
    public boolean verify(String s, SSLSession session) {
        // The flag defaults to true, so checking stays on unless it was stored as false.
        if (!SecretKeyStore.SecretKeyStoreHolder.instance.storage.getBoolean("key_need_check_server_certs", true)) {
            return true;
        }
        boolean checkRet = false;
        try {
            X509Certificate certificate = (X509Certificate) session.getPeerCertificates()[0];
            String name = certificate.getSubjectDN().getName();
            if (name != null) {
                // If the subject has no CN, indexOf gives -1 and substring throws, so the catch
                // leaves the result false.
                name = name.substring(name.indexOf("CN="));
                if (name != null && name.length() > 0) {
                    // CN may be the last RDN, with no comma after it
                    int end = name.indexOf(",");
                    // For "O=Org, CN=server.example" the step above gives "CN=server.example".
                    // With no comma, end is -1, so this yields "server.example", which matches.
                    name = name.substring(3, end < 0 ? name.length() : end);
                    checkRet = name.length() > 0 ? name.equals("server.example") : false;
                }
            }
        } catch (Throwable th) {
            // 解析失败时视为校验不通过
        }
        return checkRet;
    }
}
