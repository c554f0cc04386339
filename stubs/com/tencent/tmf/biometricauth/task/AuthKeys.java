package com.tencent.tmf.biometricauth.task;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Stand-in for the TMF biometric SDK (not served): the signing keys, kept in AndroidKeyStore.
 */
public final class AuthKeys {
    /** The app key named at init, used to sign challenges. */
    public static volatile String appKeyName;

    private AuthKeys() {
    }

    /** Creates the RSA key pair when the name has none; false when the key store fails. */
    public static boolean ensure(String name) {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            if (store.containsAlias(name)) {
                return true;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(name, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setKeySize(2048).setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1).build());
            generator.generateKeyPair();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The public key (Base64 X.509), or null. */
    public static String publicKey(String name) {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            return Base64.encodeToString(store.getCertificate(name).getPublicKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** SHA256withRSA signature (Base64) of the text, or null. */
    public static String sign(String name, String text) {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign((PrivateKey) store.getKey(name, null));
            signature.update(text.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
