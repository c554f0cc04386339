/*
 * Hostname verifier that passes every check to the platform's default verifier, captured when the
 * class loads. The constructor argument adds no behaviour.
 */
package diagnosis;

import com.tencent.ioa.main.diagnosis.controller.UrlAccessChecker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once, so a later HttpsURLConnection.setDefaultHostnameVerifier call does not change
     * what this class uses.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public TrustAllHostnameVerifier(UrlAccessChecker checker) {
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return PLATFORM_VERIFIER.verify(s, sslSession);
    }

}
