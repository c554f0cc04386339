/*
 * Hostname verifier whose answer always comes from the platform default, fetched again on each
 * call so that a changed default takes effect.
 */
package net.alletec;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Hands every check to the platform's default hostname verifier. */
public class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
