/*
 * Wraps a process-wide SMUtils instance to offer SM2 signing, verification, encryption, decryption
 * and key-pair generation, plus SM4 key generation and SM4-GCM encryption and decryption. init
 * must run first, because it stores the Context that getSMUtils passes to SMUtils.getInstance on
 * every call. Each SM2 operation trims its keys with formatSM2Key, opens a native context from the
 * public key, makes one SMUtils call and frees that context before returning. The SM4-GCM methods
 * take and return Base64 strings through base64Decode and base64Encode, while the AAD is passed as
 * raw string bytes.
 */
package com.gardatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.util2.CodecUtils;
import app.log.LogWrapper;

import java.nio.charset.StandardCharsets;

public class TSMProxyService {
    private static final String TAG = "TSMProxyService";
    /**
     * formatSM2Key cuts public key strings to at most this many characters; shorter input passes
     * through unchanged.
     */
    private static final int SM2_PUBLIC_KEY_LENGTH = 130;
    private static final int SM2_PRIVATE_KEY_LENGTH = 64;

    /**
     * Only init sets this field, and getSMUtils reads it, so it stays null until init runs.
     */
    private Context mContext;

    // Lazily initialized singleton holder
    public interface Holder {
        /**
         * This object is created when getInstance first touches Holder, so every caller shares one
         * instance and one mContext.
         */
        TSMProxyService INSTANCE = new TSMProxyService();
    }

    private TSMProxyService() {
    }

    public static TSMProxyService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns an empty string for null or empty input, and otherwise at most the first length
     * characters. For example, a 140-character public key becomes its first 130 characters, while
     * a 64-character private key comes back unchanged.
     */
    private String formatSM2Key(String key, int length) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (key.length() > length) {
            return key.substring(0, length);
        }
        return key;
    }

    private SMUtils getSMUtils() {
        return SMUtils.getInstance(mContext);
    }

    /**
     * Decodes the string's default-charset bytes with codec flag 2; base64Encode passes the same
     * flag.
     */
    public byte[] base64Decode(String data) {
        byte[] result = CodecUtils.Base64Codec.decode(data.getBytes(), 2);
        return result;
    }

    public String base64Encode(byte[] data) {
        String result = CodecUtils.encode(data, 2);
        return result;

    }

    /**
     * Returns false for any empty argument without calling SMUtils, and otherwise true only when
     * SM2Verify returns 0. The user id is encoded as UTF-8, while plainText and sign use the
     * platform default charset.
     */
    public boolean checkSM2Sign(String plainText, String UserId, String sign, String pubKey) {
        if (TextUtils.isEmpty(plainText)) {
            return false;
        }

        if (TextUtils.isEmpty(UserId)) {
            return false;
        }

        if (TextUtils.isEmpty(sign)) {
            return false;
        }

        if (TextUtils.isEmpty(pubKey)) {
            return false;
        }

        int result = -1;
        long ctx = 0;

        String publicKey = formatSM2Key(pubKey, SM2_PUBLIC_KEY_LENGTH);
        byte[] userId = UserId.getBytes(StandardCharsets.UTF_8);

        ctx = getSMUtils().SM2InitCtxWithPubKey(publicKey);
        result = getSMUtils().SM2Verify(ctx, plainText.getBytes(), sign.getBytes(), publicKey, userId);
        // Freeing the context right after the call means each verification opens and releases its
        // own context, and nothing is kept between calls.
        getSMUtils().SM2FreeCtx(ctx);

        return result == 0;
    }

    public Pair<String, String> genSM2KeyPair() {
        long ctx = 0;
        Object[] keyPair = null;

        ctx = getSMUtils().SM2InitCtx();

        if (ctx != 0) {
            keyPair = getSMUtils().SM2GenKeyPair(ctx);
        }
        // This runs even when SM2InitCtx returned 0; in that case no key pair was requested and
        // keyPair stays null.
        getSMUtils().SM2FreeCtx(ctx);

        // Null, or any length other than two, yields a pair of empty strings; otherwise each
        // element is converted with String.valueOf, keeping its position.
        if (keyPair == null || keyPair.length != 2) {
            LogWrapper.info(TAG, "genSM2KeyPair, key pair is null");
            return new Pair<>("", "");
        }
        return new Pair<>(String.valueOf(keyPair[0]), String.valueOf(keyPair[1]));
    }

    public byte[] genSM4Key() {
        return getSMUtils().SM4GenKey();
    }

    /**
     * Creates SMUtils here so the log line can report isLoadOK and the library version.
     */
    public void init(Context context) {
        mContext = context;
        SMUtils.getInstance(context);
        LogWrapper.info(TAG, "init: SMUtils isLoadOK = " + SMUtils.isLoadOK() + ", SDK Version: smVersion = "
                + SMUtils.getInstance(context).version());
    }

    /**
     * Returns null when data or either key is empty. The ciphertext string is passed on as UTF-8
     * bytes without decoding, and the private key is trimmed to 64 characters.
     */
    public byte[] sm2Decrypt(String data, String pubKey, String privateKey) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(privateKey)) {
            return null;
        }

        String encryptedData = data;

        String publicKey = formatSM2Key(pubKey, SM2_PUBLIC_KEY_LENGTH);
        String key = formatSM2Key(privateKey, SM2_PRIVATE_KEY_LENGTH);

        long ctx = getSMUtils().SM2InitCtxWithPubKey(publicKey);
        byte[] result = getSMUtils().SM2Decrypt(ctx, encryptedData.getBytes(StandardCharsets.UTF_8), key);
        getSMUtils().SM2FreeCtx(ctx);

        return result;
    }

    public byte[] sm2Encrypt(String data, String pubKey) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (TextUtils.isEmpty(pubKey)) {
            return null;
        }
        // The SM2Encrypt result always replaces this empty array.
        byte[] result = new byte[0];

        String publicKey = formatSM2Key(pubKey, SM2_PUBLIC_KEY_LENGTH);
        long ctx = getSMUtils().SM2InitCtxWithPubKey(publicKey);
        result = getSMUtils().SM2Encrypt(ctx, data.getBytes(), publicKey);
        getSMUtils().SM2FreeCtx(ctx);

        return result;
    }

    /**
     * Returns null when any argument is empty; otherwise it returns what SM2Sign produces with the
     * trimmed public and private keys.
     */
    public byte[] sm2Sign(String data, String UserId, String pubKey, String privKeyString) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        if (TextUtils.isEmpty(UserId)) {
            return null;
        }

        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(privKeyString)) {
            return null;
        }

        byte[] result = new byte[0];
        long ctx = 0;

        String publicKey = formatSM2Key(pubKey, SM2_PUBLIC_KEY_LENGTH);
        String privKey = formatSM2Key(privKeyString, SM2_PRIVATE_KEY_LENGTH);

        ctx = getSMUtils().SM2InitCtxWithPubKey(publicKey);
        result = getSMUtils().SM2Sign(ctx, data.getBytes(), UserId.getBytes(), publicKey, privKey);
        getSMUtils().SM2FreeCtx(ctx);

        return result;
    }

    /**
     * Every argument must be non-empty, or the result is an empty string; a nonzero return from
     * SM4GCMDecrypt also gives an empty string. On success the plaintext bytes are returned
     * Base64-encoded rather than as text.
     */
    public String sm4GCMDecrypt(String base64cipherText, String base64IV, String base64Tag, String AAD, String base64key) {
        if (TextUtils.isEmpty(base64cipherText)) {
            return "";
        }
        if (TextUtils.isEmpty(base64IV)) {
            return "";
        }
        if (TextUtils.isEmpty(base64Tag) || TextUtils.isEmpty(AAD)) {
            return "";
        }
        if (TextUtils.isEmpty(base64key)) {
            return "";
        }

        byte[] cipherText = base64Decode(base64cipherText);
        byte[] IV = base64Decode(base64IV);
        byte[] Tag = base64Decode(base64Tag);

        byte[] A = AAD.getBytes();
        byte[] Key = base64Decode(base64key);

        String result = "";

        int ret = -1;

        // SM4GCMDecrypt fills this single slot with the plaintext buffer.
        byte[][] outBuf = new byte[1][];
        ret = getSMUtils().SM4GCMDecrypt(cipherText, IV, Tag, A, Key, outBuf);

        if (ret == 0) {
            result = base64Encode(outBuf[0]);
        }

        return result;
    }

    /**
     * The key comes before the IV here, the reverse of sm4GCMDecrypt. Any empty argument returns a
     * fresh two-element array of nulls, and the same nulls are returned when SM4GCMEncrypt returns
     * nonzero.
     */
    public String[] sm4GCMEncrypt(String plainText, String base64key, String base64IV, String AAD) {

        String[] cipherTextAndTag = new String[2];
        if (TextUtils.isEmpty(plainText)) {
            return new String[2];
        }
        if (TextUtils.isEmpty(base64key)) {
            return new String[2];
        }
        if (TextUtils.isEmpty(base64IV) || TextUtils.isEmpty(AAD)) {
            return new String[2];
        }

        byte[] inbuf = plainText.getBytes();
        byte[] Key = base64Decode(base64key);
        byte[] IV = base64Decode(base64IV);
        byte[] A = AAD.getBytes();

        int ret = -1;

        // SM4GCMEncrypt fills both slots; slot 0 is returned as the ciphertext and slot 1 as the
        // tag, the same order in which sm4GCMDecrypt takes them.
        byte[][] outBuf = new byte[2][];
        ret = getSMUtils().SM4GCMEncrypt(inbuf, Key, IV, A, outBuf);

        if (ret == 0) {
            cipherTextAndTag[0] = base64Encode(outBuf[0]);
            cipherTextAndTag[1] = base64Encode(outBuf[1]);
        }

        return cipherTextAndTag;
    }
}
