/*
 * A symmetric cipher over a 16-byte key created once and kept Base64-encoded in private
 * SharedPreferences. Later constructions reuse the stored key, so data encrypted earlier stays
 * decryptable while the preferences survive. encrypt and decrypt share run, which returns null for
 * null input or any cipher failure instead of throwing.
 */
package keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the TMF white-box cipher that SecureKeyManager picks for key data written by earlier
 * installs: AES over a device key kept in the app's private preferences. Data of 16-byte blocks
 * (SecureKeyManager pads it) is enciphered without further padding.
 */
public class AppLogger implements Cipher2 {
    /**
     * Volatile, so an assignment on one thread is seen by others. This class never assigns it.
     */
    public static volatile AppLogger instance = null;
    public final byte[] key;

    public AppLogger(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TMFWBSP", Context.MODE_PRIVATE);
        String stored = prefs.getString("wb_key", null);
        if (stored == null) {
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            stored = Base64.encodeToString(fresh, Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before anything is encrypted with
            // it.
            prefs.edit().putString("wb_key", stored).commit();
        }
        key = Base64.decode(stored, Base64.NO_WRAP);
    }

    @Override
    public byte[] encrypt(byte[] src) {
        return run(Cipher.ENCRYPT_MODE, src);
    }

    @Override
    public byte[] decrypt(byte[] cdata) {
        return run(Cipher.DECRYPT_MODE, cdata);
    }

    // Returns null for null input or when the data is not whole blocks.
    private byte[] run(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // With no padding the input length must be a multiple of 16. For example, 20 bytes
            // fails and run returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // A 16-byte key selects AES-128.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
