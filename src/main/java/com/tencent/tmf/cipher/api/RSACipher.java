/*
 * RSA helpers over the platform KeyFactory, Cipher and Signature classes. Keys arrive either as
 * encoded bytes or as Base64 text, with private keys in PKCS#8 form and public keys in X.509 form.
 * Encryption and decryption both go through the two chunk methods, which split data into
 * PKCS#1-padded blocks so that inputs longer than one RSA block can be handled. Signing uses
 * SHA1withRSA and returns Base64 text, while verify takes raw signature bytes. Every public method
 * catches its exceptions, printing them and returning null or false.
 */
package com.tencent.tmf.cipher.api;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *
 * RSA加密算法提供了加解密 以及 签名验签能力
 */
public class RSACipher {
    /**
     * priKeyBytes must be a PKCS#8 DER encoding. A malformed key or malformed ciphertext yields
     * null rather than an exception.
     */
    public static byte[] decryptByPrivateKey(byte[] priKeyBytes, byte[] cipherData) {
        byte[] originalData = null;
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(priKeyBytes);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(pkcs8KeySpec);
            originalData = rsaDecryptChunks(key, cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalData;
    }

    public static byte[] decryptByPrivateKey(String priKey, byte[] cipherData) {
        byte[] originalData = null;
        try {
            // Identical to the byte-array overload once the key text has been Base64-decoded.
            byte[] bytes = Base64.decode(priKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bytes);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(pkcs8KeySpec);
            originalData = rsaDecryptChunks(key, cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalData;
    }

    public static byte[] encryptByPublicKey(byte[] pubKeyBytes, byte[] originalData) {
        byte[] encryptedData = null;
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBytes);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);

            encryptedData = rsaEncryptChunks(key, originalData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    //publicKey为Base64编码过的字符串
    public static byte[] encryptByPublicKey(String publicKey, byte[] originalData) {
        byte[] encryptedData = null;
        try {
            byte[] bytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);

            encryptedData = rsaEncryptChunks(key, originalData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * The signature is encoded with DEFAULT flags, which wrap long output with line breaks. verify
     * expects raw bytes, so callers must Base64-decode this string before passing it there.
     */
    public static String sign(byte[] data ,String priKey) {
        String signStr = null;
        try {
            byte[] bytes = Base64.decode(priKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bytes);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(data);
            signStr = Base64.encodeToString(signature.sign(),Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signStr;
    }

    public static boolean verify(byte[] data, byte[] sign, String pubKey) {
        boolean isVerify = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] bytes = Base64.decode(pubKey, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bytes);
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            signature.update(data);
            // Any exception, including a malformed key, leaves isVerify false, so false does not
            // distinguish a bad signature from bad input.
            isVerify = signature.verify(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVerify;
    }
    /**
     * Reads 256-byte blocks, the ciphertext size of a 2048-bit key. For example, 768 bytes of
     * input gives offsets 0, 256 and 512, and three doFinal calls whose plaintexts are
     * concatenated. The output stream's capacity is only an initial size and grows as needed.
     */
    public static byte[] rsaDecryptChunks(PrivateKey key,  byte[] data) {

        int block = 256;
        int count = data.length / 245;
        if (data.length % 245 != 0) {count += 1;}
        ByteArrayOutputStream out = new ByteArrayOutputStream(count * (block - 11));
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            int offset = 0;
            while (offset < data.length) {
                // The last block takes whatever remains. Each doFinal resets the cipher, so the
                // same instance handles every block independently.
                int inputLenth = data.length - offset < block ? data.length - offset : block;
                out.write(cipher.doFinal(data, offset, inputLenth));
                offset += block;
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 245 bytes is the most PKCS#1 v1.5 padding fits into one 256-byte block (256 minus 11 bytes
     * of overhead). For example, 500 bytes splits into 245, 245 and 10 and yields 768 bytes of
     * ciphertext with a 2048-bit key. Empty data skips the loop and returns an empty array. A key
     * too small for a 245-byte chunk makes doFinal throw, and the method returns null.
     */
    public static byte[] rsaEncryptChunks(PublicKey key,  byte[] data) {

        int block = 245;
        int count = data.length / block;
        if (data.length % block != 0) {count += 1;}
        ByteArrayOutputStream out = new ByteArrayOutputStream(count * (block + 11));
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int offset = 0;
            while (offset < data.length) {
                int inputLenth = data.length - offset < block ? data.length - offset : block;
                out.write(cipher.doFinal(data, offset, inputLenth));
                offset += block;
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
