/*
 * Stores certificate material and a master secret in an MMKV store opened with a default AES192
 * key, and keeps the master secret in a static cache after it is first read. saveCertificates
 * writes the CA and cert content as given, RSA-encrypts the password and the master secret before
 * writing them, updates the cache and resets HttpsUtils.initialized. getMasterSecret returns the
 * cache when it is filled and otherwise decrypts the stored value. The single instance is reached
 * through SecretKeyStoreHolder.
 */
package app.cert;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.cipher.api.TMFCipher;

import keystore.crypto.SynchronizedRsaCipher;
import app.log.LogWrapper;
import app.network.HttpsUtils;

public class SecretKeyStore {
    /**
     * An empty string means not yet loaded, so an empty decrypted secret leaves the cache empty
     * and the next call decrypts again.
     */
    public static String cachedMasterSecret = "";
    public MMKV storage = MMKV.mmkvWithID("core_main_dao", 1, new String(TMFCipher.getDefaultKey(TMFCipher.AlgorithmType.AES192)));

    private SecretKeyStore() {}

    public String getMasterSecret() {
        String cipherText = "";
        long start = System.currentTimeMillis();
        String plainText = cachedMasterSecret;
        if (TextUtils.isEmpty(plainText)) {
            cipherText = this.storage.getString("key_master_secret_content", "");
            // The storage key name is also passed as the cipher's key argument, the same one
            // encrypt uses in saveCertificates, so the two must stay in step.
            plainText = SynchronizedRsaCipher.CipherHolder.instance.decrypt(ContextHolder.b.getApplicationContext(), "key_master_secret_content", cipherText);
            cachedMasterSecret = plainText;
        }
        LogWrapper.info("NetworkService_CertManager", " 获取主密钥耗时 = " + (System.currentTimeMillis() - start));
        return plainText;
    }

    public void saveCertificates(String certificates, String key, String bkps, String masterSecret) {
        this.storage.encode("key_ca_content", certificates);
        this.storage.encode("key_cert_content", key);
        long start = System.currentTimeMillis();
        String passaword2 = SynchronizedRsaCipher.CipherHolder.instance.encrypt(ContextHolder.b.getApplicationContext(), "key_cert_password_content", bkps);
        this.storage.encode("key_cert_password_content", passaword2);
        LogWrapper.info("NetworkService_CertManager", " 保存证书密码：耗时 = " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        passaword2 = SynchronizedRsaCipher.CipherHolder.instance.encrypt(ContextHolder.b.getApplicationContext(), "key_master_secret_content", masterSecret);
        this.storage.encode("key_master_secret_content", passaword2);
        // An empty or null master secret clears the cache, so the next getMasterSecret reads from
        // storage.
        if (TextUtils.isEmpty(masterSecret)) {
            cachedMasterSecret = "";
        } else {
            cachedMasterSecret = masterSecret;
        }
        LogWrapper.info("NetworkService_CertManager", " 保存主密钥：耗时 = " + (System.currentTimeMillis() - start));
        // Runs after the new values are stored, and only after the master secret write.
        HttpsUtils.initialized = false;
    }

    public interface SecretKeyStoreHolder {
        SecretKeyStore instance = new SecretKeyStore();
    }
}
