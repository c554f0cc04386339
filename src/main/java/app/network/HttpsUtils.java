/*
 * Builds the mutual-TLS setup for the HTTP client from certificates kept in SecretKeyStore. It
 * combines a trust store holding one CA with a PKCS#12 client key store, which is unlocked by a
 * password decrypted through SynchronizedRsaCipher, and joins both in one SSLContext. The result
 * is cached in a static field and returned until initialized is cleared. The method is
 * synchronized, so concurrent callers wait for a single build.
 */
package app.network;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.cert.SecretKeyStore;
import app.log.LogWrapper;
import keystore.crypto.SynchronizedRsaCipher;

/**
 * Mutual TLS from the certificates that CertManager stored (cmd 2004): the CA that the server's
 * certificate must chain to, the client's PKCS#12 (Base64) and its password. Built once, again
 * after initialized is reset (new certificates, 6638 config).
 */
public class HttpsUtils {

    /**
     * Public so other code can clear it; the next call then rebuilds even though the old config is
     * still cached.
     */
    public static boolean initialized = false;
    private static SslConfig sslConfig;

    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
    }

    /**
     * Returns null when no certificates are stored or they cannot be read.
     */
    public static synchronized SslConfig createSslFactory(Context context) {
        // Both are checked, so clearing the flag alone is enough to force a rebuild.
        if (initialized && sslConfig != null) {
            return sslConfig;
        }
        try {
            SecretKeyStore store = SecretKeyStore.SecretKeyStoreHolder.instance;
            String ca = store.storage.getString("key_ca_content", "");
            String cert = store.storage.getString("key_cert_content", "");
            String pwd = SynchronizedRsaCipher.CipherHolder.instance.decrypt(context, "key_cert_password_content",
                    store.storage.getString("key_cert_password_content", ""));

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory store that only the CA below is added
            // to.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(ca.getBytes(StandardCharsets.UTF_8))));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);

            // A null password becomes an empty char array, because KeyStore.load and
            // KeyManagerFactory.init take char arrays.
            char[] password = pwd == null ? new char[0] : pwd.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The same password opens the PKCS#12 data and its private key.
            keyStore.load(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SslConfig config = new SslConfig();
            config.socketFactory = sslContext.getSocketFactory();
            // The first trust manager of the default factory is kept for client builders that need
            // the trust manager next to the socket factory.
            config.trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            config.hostnameVerifier = new CertHostnameVerifier(config);
            sslConfig = config;
            // Set only after every step has succeeded; a failed build leaves it false, so the next
            // call tries again.
            initialized = true;
            return config;
        } catch (Exception e) {
            LogWrapper.error("HttpsUtils", "双向认证证书加载失败: " + e);
            // Any failure ends here with null instead of an exception, from a missing certificate
            // to a wrong password.
            return null;
        }
    }
}
