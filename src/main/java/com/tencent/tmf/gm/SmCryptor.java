/*
 * Wraps the Sm2 and Sm4 ciphers in static calls that turn each SmResult into a plain return value:
 * the data when ret is 0, and null for any other ret. Every method returns null or empty input
 * unchanged, without calling a cipher. The SM4 methods fall back to the shared static defaultKey
 * and defaultIV when no key is passed. Changing those defaults through the setters therefore
 * affects every later default call in the process.
 */
package com.tencent.tmf.gm;

public class SmCryptor {
    /**
     * Default IV for the CBC methods when keyAndIV is null. getDefaultIV returns this very array,
     * so writing into the returned array changes the default for every caller.
     */
    public static byte[] defaultIV = new byte[]{0x1F, 0x00, 0x59, 0x49, 0x3A, 0x70, 0x32, 0x24, 0x53, 0x71, 0x08, 0x74, 0x1A, 0x19, 0x5D, 0x18};
    // Placeholder: the real 16-byte default SM4 key is not included here.
    public static byte[] defaultKey = new byte[16];

    public static byte[] getDefaultIV() {
        return defaultIV;
    }

    public static byte[] getDefaultKey() {
        return defaultKey;
    }

    /**
     * Stores the caller's array by reference with no length check, so later writes to that array
     * show up in default calls.
     */
    public static void setDefaultIV(byte[] iv) {
        defaultIV = iv;
    }

    /**
     * Like setDefaultIV, this keeps the reference as given and does not check the length.
     */
    public static void setDefaultKey(byte[] key) {
        defaultKey = key;
    }

    /**
     * The key goes to Sm2 without the length check that sm2Encrypt makes. Every nonzero ret
     * collapses to null, so the cause of a failure is not visible here.
     */
    public static byte[] sm2Decrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return data;
        }
        SmBase.SmResult sm2Decrypt2 = Sm2.sm2Decrypt2(data, key);
        if (sm2Decrypt2.ret == 0) {
            return sm2Decrypt2.data;
        }
        return null;
    }

    public static byte[] sm2Encrypt(byte[] data, byte[] publicKey) {
        if (data == null || data.length == 0) {
            return data;
        }
        // Empty data has already returned, so sm2Encrypt(new byte[0], null) yields the empty array
        // rather than throwing. A null key or one of any length other than 64 throws rather than
        // returning null.
        if (publicKey != null && publicKey.length == 64) {
            // The 64-byte public key is split into two 32-byte halves.
            byte[] keyX = new byte[32];
            byte[] keyY = new byte[32];
            System.arraycopy(publicKey, 0, keyX, 0, 32);
            System.arraycopy(publicKey, 32, keyY, 0, 32);
            // Bytes 0-31 of publicKey are passed as keyX and bytes 32-63 as keyY, in that order.
            SmBase.SmResult sm2Encrypt2 = Sm2.sm2Encrypt2(keyX, keyY, data);
            if (sm2Encrypt2.ret == 0) {
                return sm2Encrypt2.data;
            }
            return null;
        }
        throw new RuntimeException("sm2Encrypt: public key must be a byte[] with length of 64!");
    }

    public static byte[] sm4DecryptCBC(byte[] data, byte[] keyAndIV) {
        if (data == null || data.length == 0) {
            return data;
        }
        // These arrays are filled only from a 32-byte keyAndIV. For example, bytes 0-15 become the
        // key and bytes 16-31 the IV. With null, both are replaced by the shared default arrays
        // themselves, not copies. Any other length, such as 16, throws.
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        if (keyAndIV == null) {
            key = getDefaultKey();
            iv = getDefaultIV();
        } else if (keyAndIV.length == 32) {
            System.arraycopy(keyAndIV, 0, key, 0, 16);
            System.arraycopy(keyAndIV, 16, iv, 0, 16);
        } else {
            throw new RuntimeException("sm4EncryptCBC: keyAndIV must be a byte[] with length of 32!");
        }
        SmBase.SmResult sm4DecryptCBC = Sm4.sm4DecryptCBC(key, iv, data);
        if (sm4DecryptCBC.ret == 0) {
            return sm4DecryptCBC.data;
        }
        return null;
    }

    public static byte[] sm4DecryptECB(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return data;
        }
        // Only null selects the default. A non-null key of any length is handed to Sm4 unchanged.
        if (key == null) {
            key = getDefaultKey();
        }
        SmBase.SmResult sm4DecryptECB = Sm4.sm4DecryptECB(key, data);
        if (sm4DecryptECB.ret == 0) {
            return sm4DecryptECB.data;
        }
        return null;
    }

    /**
     * Key and IV handling matches sm4DecryptCBC, so a round trip works when both sides pass the
     * same keyAndIV, or both pass null while the defaults are unchanged.
     */
    public static byte[] sm4EncryptCBC(byte[] data, byte[] keyAndIV) {
        if (data == null || data.length == 0) {
            return data;
        }
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        if (keyAndIV == null) {
            key = getDefaultKey();
            iv = getDefaultIV();
        } else if (keyAndIV.length == 32) {
            System.arraycopy(keyAndIV, 0, key, 0, 16);
            System.arraycopy(keyAndIV, 16, iv, 0, 16);
        } else {
            throw new RuntimeException("sm4EncryptCBC: keyAndIV must be a byte[] with length of 32!");
        }
        SmBase.SmResult sm4EncryptCBC = Sm4.sm4EncryptCBC(key, iv, data);
        if (sm4EncryptCBC.ret == 0) {
            return sm4EncryptCBC.data;
        }
        return null;
    }

    public static byte[] sm4EncryptECB(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return data;
        }
        // As in sm4DecryptECB, only a null key falls back to defaultKey.
        if (key == null) {
            key = getDefaultKey();
        }
        SmBase.SmResult sm4EncryptECB = Sm4.sm4EncryptECB(key, data);
        if (sm4EncryptECB.ret == 0) {
            return sm4EncryptECB.data;
        }
        return null;
    }
}
