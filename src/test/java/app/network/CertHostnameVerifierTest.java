/*
 * Wraps each embedded certificate in a minimal SSLSession proxy and asks one CertHostnameVerifier
 * whether it accepts the certificate. Between calls, the test switches key_need_check_server_certs
 * in SecretKeyStore. The host argument is the same address each time, so only the certificate and
 * the stored flag change the result. The verifier is built once, before the flag is first set, so
 * it must read the flag on each verify call.
 */
package app.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLSession;

import com.tencent.ioa.Start;

import app.cert.SecretKeyStore;

/**
 * The server-certificate check of mutual TLS: the peer's CN must be the console's name, unless
 * the 6638 config turned the check off.
 */
@RunWith(Start.Runner.class)
public class CertHostnameVerifierTest {
    /** Subject O=Acme, CN=server.example: the CN is the last RDN. */
    private static final String SERVER = "MIIBpDCCAUugAwIBAgIUSNxwBzOqd4Wc5Tx5uDSq7axU0xQwCgYIKoZIzj0EAwIwKDEXMBUGA1UEAwwOc2VydmVyLmV4YW1wbGUxDTALBgNVBAoMBEFjbWUwHhcNMjYxMjE1MDAzNTMzWhcNMzYxMjEyMDAzNTMzWjAoMRcwFQYDVQQDDA5zZXJ2ZXIuZXhhbXBsZTENMAsGA1UECgwEQWNtZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABIgaut8VQ09h2uW2Frvig8dtm/K8DumxizpZ5AXtNnjn3T3khhQRd/VhJ7WO04H1rJACoSeYzryPnIamBpqV8+yjUzBRMB0GA1UdDgQWBBSpqCCW3lYghdPzEnA8bJhILkzcijAfBgNVHSMEGDAWgBSpqCCW3lYghdPzEnA8bJhILkzcijAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIAe4isQI22LkJsJ/GpVx8Y0N+e1ChIUZMU8o/xMuHWhvAiB4shwhR9VW5Q0XUYkYKCw0tRU6p/OnMsPLCjInoAx9Uw==";
    /** Subject CN=other.example, O=Acme. */
    private static final String OTHER = "MIIBozCCAUmgAwIBAgIUISgQ+9nftRACU9SeOUeFbvVvBv8wCgYIKoZIzj0EAwIwJzENMAsGA1UECgwEQWNtZTEWMBQGA1UEAwwNb3RoZXIuZXhhbXBsZTAeFw0yNjEyMTUwMDM1MzNaFw0zNjEyMTIwMDM1MzNaMCcxDTALBgNVBAoMBEFjbWUxFjAUBgNVBAMMDW90aGVyLmV4YW1wbGUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAS73s/WB/nF1yMWO3ldAmZ1yThFm/jSbFbQt0t/0qiItmMIDQ2c9yih4l00jGU0483OAan7u5PkHkMVKZoAAKFLo1MwUTAdBgNVHQ4EFgQUy8Io3qE/tNE2Qag1Z3LgL2SjeEIwHwYDVR0jBBgwFoAUy8Io3qE/tNE2Qag1Z3LgL2SjeEIwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEAwimn9+f9dEhLBRsuEsucOotvGgjZKQ/O5dte0TQ3NOACIEZfv0vA9K5CthH8YW0EZywRrCzKmL3KJe2/UDWpSyDA";

    /**
     * Decodes the Base64 DER into an X.509 certificate. The proxy answers getPeerCertificates with
     * a one-certificate chain and returns null from every other method, so the verifier has only
     * the peer certificate to go on.
     */
    private static SSLSession session(String der) throws Exception {
        final Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(der, Base64.DEFAULT)));
        return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class[]{SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[]{cert} : null);
    }

    @Test
    public void acceptsOnlyTheConsoleCnWhileTheCheckIsOn() throws Exception {
        // The verifier is built with a null argument.
        CertHostnameVerifier verifier = new CertHostnameVerifier(null);
        SecretKeyStore.SecretKeyStoreHolder.instance.storage.putBoolean("key_need_check_server_certs", true);
        // SERVER is accepted and OTHER refused. The two differ in their CN and in where the CN
        // sits among the RDNs.
        assertTrue(verifier.verify("10.1.1.1", session(SERVER)));
        assertFalse(verifier.verify("10.1.1.1", session(OTHER)));

        SecretKeyStore.SecretKeyStoreHolder.instance.storage.putBoolean("key_need_check_server_certs", false);
        // With the flag false, even OTHER is accepted.
        assertTrue(verifier.verify("10.1.1.1", session(OTHER)));
    }
}
