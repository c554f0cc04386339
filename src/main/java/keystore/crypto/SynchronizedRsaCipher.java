/*
 * Routes all encrypt and decrypt calls through one lock around a single RsaKeyStoreCipher, and
 * CipherHolder provides a shared instance. Empty alias or data returns "" without taking the lock.
 */
package keystore.crypto;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Enumeration;

public class SynchronizedRsaCipher {
    /**
     * Also used by RsaKeyStoreCipher for its text and byte conversions.
     */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    /**
     * Held for the whole delegated call, so one instance runs at most one encrypt or decrypt at a
     * time.
     */
    public final Object lock;
    public RsaKeyStoreCipher crypto;

    public SynchronizedRsaCipher() {
        this.lock = new Object();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Enumeration<String> aliases = keyStore.aliases();
            while(aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
            }
        }
        catch(Exception e) {
        }

        this.crypto = new RsaKeyStoreCipher();
    }

    public String decrypt(Context context, String alias, String data) {
        if(TextUtils.isEmpty(alias)) {
            return "";
        }

        if(TextUtils.isEmpty(data)) {
            return "";
        }

        synchronized(this.lock) {
            return this.crypto.decrypt(context, alias, data);
        }
    }

    public String encrypt(Context context, String alias, String data) {
        if(TextUtils.isEmpty(alias)) {
            return "";
        }

        if(TextUtils.isEmpty(data)) {
            return "";
        }

        synchronized(this.lock) {
            return this.crypto.encrypt(context, alias, data);
        }
    }

    public interface CipherHolder {
        /**
         * Created when CipherHolder is first used; interface fields are implicitly static and
         * final.
         */
        SynchronizedRsaCipher instance = new SynchronizedRsaCipher();
    }
}
