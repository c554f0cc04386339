/*
 * Stores named keys in the private preference file TMFKMSP. Each key is padded to a multiple of 16
 * bytes, encrypted with a Cipher2 and saved as Base64 text. The constructor chooses the cipher:
 * the keystore cipher when FeatureToggle is on, otherwise the type recorded under inner_impl_type,
 * which is decided once and then reused. createKey builds a random alphanumeric key and saves it
 * through saveKey, and getKey decodes, decrypts and strips the padding. The key methods are
 * synchronized on the instance, so they share prefs and the single editor one call at a time.
 */
package keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.tmf.keymanager.api.IKeyManager;

import app.log.LogWrapper;

import feature.FeatureToggle;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class SecureKeyManager implements IKeyManager {
    public static volatile SecureKeyManager instance = null;
    public Cipher2 cipher;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public SecureKeyManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("TMFKMSP", Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (FeatureToggle.isEnabled()) {
            cipher = KeyStoreCipher.getInstance(this.context);
        } else {
            // 0: not decided yet, 1: white box, 2: key store
            int implType = prefs.getInt("inner_impl_type", 0);
            if (implType == 0) {
                // Existing entries with no recorded type are taken as white-box data, so type 1 is
                // stored and that cipher is kept so they stay readable.
                Map<String, ?> values = prefs.getAll();
                if (values != null && values.size() > 0) {
                    implType = 1;
                    editor.putInt("inner_impl_type", implType);
                    editor.commit();
                    LogWrapper.info("KeyManager", "got " + values.size() + " history values, use white box");
                }
            }

            if (implType == 1) {
                LogWrapper.info("KeyManager", "got implement type: " + implType + ", use white box as last time");
                Context appContext = this.context;
                // Double-checked creation gives every manager the same AppLogger instance as its
                // cipher.
                if (AppLogger.instance == null) {
                    synchronized (AppLogger.class) {
                        if (AppLogger.instance == null) {
                            AppLogger.instance = new AppLogger(appContext);
                        }
                    }
                }
                cipher = AppLogger.instance;
            } else {
                // Only an empty store reaches this branch with type 0. Recording 2 makes later
                // launches keep using the keystore.
                if (implType == 0) {
                    implType = 2;
                    editor.putInt("inner_impl_type", implType);
                    editor.commit();
                    LogWrapper.info("KeyManager", "new user, use key store");
                } else {
                    LogWrapper.info("KeyManager", "got implement type: " + implType + ", use key store as last time");
                }
                cipher = KeyStoreCipher.getInstance(this.context);
            }
        }
    }

    public static synchronized byte[] removePadding(byte[] data) {
        byte[] rv = null;
        if (data != null && data.length != 0) {
            final int l = data.length;
            // The data is accepted when its last two bytes match or its last byte is 1. Then as
            // many trailing bytes as the last byte states are dropped: 16 bytes ending in 6,6
            // return the first 10. Any other ending returns null.
            if (data[l - 1] == data[l - 2] || data[l - 1] == 1) {
                int p = data[l - 1];
                rv = new byte[l - p];
                for (int i = 0; i < l - p; ++i) {
                    rv[i] = data[i];
                }
            }
        }
        return rv;
    }

    // pads to a multiple of blocksize, each pad byte holding the pad length
    public static synchronized byte[] addPadding(byte[] src, int blocksize) {
        byte[] rv = null;
        if (src != null && src.length != 0) {
            // Input already on a boundary still gets a full block: 16 bytes with blocksize 16
            // become 32, the last 16 each holding 16. 10 bytes get six bytes of value 6.
            int left = src.length % blocksize;
            int needed = blocksize - left;
            int l = src.length + needed;
            rv = new byte[l];
            for (int i = 0; i < l; ++i) {
                if (i < src.length) {
                    rv[i] = src[i];
                } else {
                    rv[i] = (byte) needed;
                }
            }
        }
        return rv;
    }

    @Override
    public synchronized boolean createKey(String keyName, IKeyManager.KeyType type) {
        return createKey(keyName, type.getValue());
    }

    @Override
    public synchronized boolean createKey(String keyName, int byteNum) {
        boolean rv = false;
        try {
            String temp;
            // A non-positive length gives an empty string, which addPadding turns into null, so
            // saveKey returns false.
            if (byteNum <= 0) {
                temp = "";
            } else {
                StringBuilder sb = new StringBuilder(byteNum);
                Random r = new SecureRandom();
                ArrayList<String> pools = new ArrayList<String>(4);
                pools.add("abcdefghijklmnopqrstuvwxyz");
                pools.add("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                pools.add("0123456789");
                for (int i = 0; i < byteNum; ++i) {
                    // Each character first picks one of the three pools, then a character in it.
                    // Digits therefore make up about a third of the key despite their smaller
                    // pool.
                    String curStr = pools.get(r.nextInt(pools.size()));
                    char c = curStr.charAt(r.nextInt(curStr.length()));
                    sb.append(c);
                }
                temp = new String(sb);
            }
            rv = saveKey(keyName, temp.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public synchronized boolean deleteKey(String keyName) {
        editor.remove(keyName);
        editor.commit();
        // Reading back after the commit confirms the removal; true means no non-empty value
        // remains.
        String temp = prefs.getString(keyName, "");
        return TextUtils.isEmpty(temp);
    }

    @Override
    public synchronized byte[] getKey(String keyName) {
        byte[] rv;
        if (cipher == null) {
            rv = null;
        } else {
            byte[] pdata = null;
            String cdata = prefs.getString(keyName, null);
            if (!TextUtils.isEmpty(cdata)) {
                // A missing or empty entry leaves pdata null, and removePadding then returns null.
                pdata = cipher.decrypt(Base64.decode(cdata, Base64.DEFAULT));
            }
            rv = removePadding(pdata);
        }
        return rv;
    }

    @Override
    public synchronized boolean saveKey(String keyName, byte[] key) {
        boolean rv = false;
        // Padding here is what lets getKey recover the exact length with removePadding. A null or
        // empty key pads to null, and nothing is saved.
        key = addPadding(key, 16);
        if (key != null) {
            if (cipher != null) {
                key = cipher.encrypt(key);
                if (key != null) {
                    String temp = Base64.encodeToString(key, Base64.DEFAULT);
                    if (!TextUtils.isEmpty(temp)) {
                        editor.putString(keyName, temp);
                        editor.commit();
                        rv = true;
                    }
                }
            }
        }
        return rv;
    }
}
