/*
 * Wraps the standard JCE AES transformations: byte-array encryption and decryption in CBC mode
 * with a caller-supplied IV and in ECB mode without one, both with PKCS5 padding, plus two
 * stream-based whole-file helpers in ECB mode. Every call builds a fresh Cipher, so no state is
 * shared between calls. The byte-array methods hand null or empty input straight back, while the
 * file methods report failure as a false return instead of an exception.
 */
package com.tencent.tmf.cipher.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 此处对于AES算法仅封装常见AES算法，
 */
public class AESCipher {

    /**
     * Shared by both CBC methods. The key must be 16, 24 or 32 bytes and the iv 16 bytes, or init
     * throws. Padding rounds the output up to the next 16-byte block, so 20 bytes of plaintext
     * encrypt to 32, and so does a 16-byte input.
     */
    public static byte[] doAesCipher(byte[] key, byte[] iv, byte[] content,
                                      int opmode) throws Exception{
        SecretKeySpec keySpec=new SecretKeySpec(key, "AES");
        Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivSpec=new IvParameterSpec(iv);
        cipher.init(opmode,keySpec,ivSpec);
        return cipher.doFinal(content);
    }

    public static byte[] decryptCBC(byte[] key, byte[] iv, byte[] encrypted) throws Exception{
        // Null or empty input never reaches the cipher, so an empty array decrypts to an empty
        // array.
        if (encrypted == null || encrypted.length == 0) {
            return encrypted;
        }
        byte[] original =doAesCipher(key,iv,encrypted,Cipher.DECRYPT_MODE);
        return original;
    }

    public static byte[] encryptCBC(byte[] key, byte[] iv, byte[] encript) throws Exception{
        // Empty plaintext is also returned as-is instead of becoming a 16-byte padding block, so
        // it round-trips through decryptCBC unchanged.
        if (encript == null || encript.length == 0) {
            return encript;
        }
        byte[] encrypted = doAesCipher(key,iv,encript,Cipher.ENCRYPT_MODE);
        return encrypted;
    }
    public static byte[] encryptECB(byte[] key, byte[] data) throws Exception{
        if (data == null || data.length == 0) {
            return data;
        }

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(data);
    }

    /**
     * Needs the same key bytes as encryptECB. Ciphertext whose length is not a multiple of 16, or
     * whose padding does not check out, makes doFinal throw to the caller.
     */
    public static byte[] decryptECB(byte[] key, byte[] cipherData) throws Exception{
        if (cipherData == null || cipherData.length == 0) {
            return cipherData;
        }

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(cipherData);
    }

    @Deprecated
    public static boolean encryptFile(File src, File dest, byte[] key) {
        boolean result = true;
        byte[] buffer = new byte[4096];
        int len = -1;
        CipherInputStream cis = null;
        FileOutputStream fos = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // The cipher sits on the read side: each read returns already-encrypted bytes, and the
            // final padded block is produced once the source reaches end of stream.
            cis = new CipherInputStream(new FileInputStream(src), cipher);
            fos = new FileOutputStream(dest);
            while ((len = cis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }


    @Deprecated
    public static boolean decryptFile(File src, File dest, byte[] key) {
        // Set true only after every source byte has been written. A failure while closing cos
        // below can still turn it back to false.
        boolean result = false;
        byte[] buffer = new byte[4096];
        int len = -1;
        FileInputStream fis = null;
        CipherOutputStream cos = null;
        try {
            fis = new FileInputStream(src);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Here the cipher sits on the write side, so the last block and its padding are only
            // processed when cos is closed.
            cos = new CipherOutputStream(new FileOutputStream(dest), cipher);
            while ((len = fis.read(buffer)) != -1) {
                cos.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }
}
