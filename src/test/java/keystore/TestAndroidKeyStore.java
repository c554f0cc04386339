/*
 * Provides a JCA provider named AndroidKeyStore, which install registers once, backing
 * KeyPairGenerator "RSA" and KeyStore "AndroidKeyStore". Generator reads the alias from the key
 * spec, makes a 2048-bit RSA pair with the JDK's SunRsaSign provider and puts it in the shared
 * PAIRS map. Store answers from that map, giving the private key as the key and a
 * PublicKeyCertificate around the public key as the certificate. Entries come only from generating
 * and last only as long as the JVM.
 */
package keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's "AndroidKeyStore" for tests (Robolectric has none): RSA key pairs generated with
 * the JDK, kept in memory under their alias.
 */
public final class TestAndroidKeyStore extends Provider {
    /**
     * Shared by Generator and Store, and concurrent so pairs made on one thread are seen on
     * another; a new pair under an existing alias replaces the old one.
     */
    static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    /**
     * Adds the provider only when none of that name is registered, so a second call does nothing;
     * addProvider puts it last in preference order.
     */
    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new TestAndroidKeyStore());
        }
    }

    public TestAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory key store for tests");
        // Maps the JCA service types to the nested classes, which the framework creates by name
        // through their public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        /**
         * Set by the spec form of initialize; null until then.
         */
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // A size alone carries no alias, so only the spec form is accepted.
            throw new UnsupportedOperationException("needs a key spec with an alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            // installed outside Robolectric's sandbox, so the spec's class is the sandbox's own:
            // read its alias by name (KeyGenParameterSpec and KeyPairGeneratorSpec both have it)
            try {
                // Any spec class with a public getKeystoreAlias works; a null spec throws
                // NullPointerException and, like a missing method, ends as
                // InvalidAlgorithmParameterException.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
            } catch (ReflectiveOperationException | NullPointerException e) {
                throw new InvalidAlgorithmParameterException("unknown spec " + spec);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator jdk = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Always 2048 bits, whatever size the spec asks for.
                jdk.initialize(2048);
                KeyPair pair = jdk.generateKeyPair();
                // Without a prior initialize the alias is null; ConcurrentHashMap rejects a null
                // key, so the call fails with IllegalStateException.
                PAIRS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            // An unknown alias gives null; the password is not used.
            KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            // A chain of one: the wrapper built below.
            Certificate cert = engineGetCertificate(alias);
            return cert == null ? null : new Certificate[] {cert};
        }
        @Override public Certificate engineGetCertificate(String alias) {
            KeyPair pair = PAIRS.get(alias);
            // A new wrapper on every call, so two calls return distinct objects.
            return pair == null ? null : new PublicKeyCertificate(pair.getPublic());
        }
        @Override public Date engineGetCreationDate(String alias) {
            // No creation time is kept, so any known alias reports the current time.
            return PAIRS.containsKey(alias) ? new Date() : null;
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from Generator; setting entries directly is not supported.
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineDeleteEntry(String alias) {
            // Removing an unknown alias does nothing.
            PAIRS.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() {
            // Walks the concurrent map's live key set, whose iteration may reflect later changes.
            return Collections.enumeration(PAIRS.keySet());
        }
        @Override public boolean engineContainsAlias(String alias) {
            return PAIRS.containsKey(alias);
        }
        @Override public int engineSize() {
            return PAIRS.size();
        }
        @Override public boolean engineIsKeyEntry(String alias) {
            // Every entry holds a private key, so each alias is a key entry and none is a
            // certificate entry.
            return PAIRS.containsKey(alias);
        }
        @Override public boolean engineIsCertificateEntry(String alias) {
            return false;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
        /**
         * Nothing to load, since the state lives in PAIRS; a load call before use succeeds and any
         * stream given is ignored.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /**
     * Minimal certificate that only carries the public key, for callers that read getPublicKey
     * from an entry's certificate.
     */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            // Typed X.509, though its encoding is just the key's own encoding, not a certificate
            // structure.
            super("X.509");
            this.key = key;
        }
        @Override public byte[] getEncoded() {
            // For an RSA key this is the X.509 SubjectPublicKeyInfo encoding.
            return key.getEncoded();
        }
        @Override public void verify(PublicKey key) {
            // Verification is not supported in either form.
            throw new UnsupportedOperationException();
        }
        @Override public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }
        @Override public String toString() {
            return "certificate of " + key;
        }
        @Override public PublicKey getPublicKey() {
            return key;
        }
    }
}
