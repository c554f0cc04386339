/*
 * XXTEA block encryption over little-endian 32-bit words, with the plaintext length stored as an
 * extra word so that decryption can trim the padding. encryptV2 and decryptV2 share keyWords for
 * the four key words, and pad and toBytes for converting between bytes and words. Each method runs
 * the other's round schedule in reverse.
 */
package com.tencent.tmf.cipher.api;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

/**
 * XXTEA 加解密：密钥长于 16 字节时先取 MD5，密文末尾一个字保存明文长度（小端字序）
 */
public class XxTeaCipher {
    private static final int DELTA = 0x9E3779B9;

    /**
     * Without a key, or with empty data, the data is returned as it is.
     */
    public static byte[] encryptV2(byte[] data, byte[] key) {
        int[] k = keyWords(key);
        if (k == null || data == null || data.length == 0) {
            return data;
        }
        // One word for each started group of four bytes, plus the length word: 5 bytes gives n = 2
        // + 1 = 3, and the ciphertext is 12 bytes.
        int n = (data.length + 3) / 4 + 1;
        int[] v = new int[n];
        ByteBuffer.wrap(pad(data, (n - 1) * 4)).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(v, 0, n - 1);
        v[n - 1] = data.length;
        int sum = 0;
        int z = v[n - 1];
        // The round count shrinks as blocks grow: n = 3 gives 52 / 3 + 6 = 23 rounds, and n = 2
        // gives 32.
        for (int rounds = 52 / n + 6; rounds > 0; rounds--) {
            sum += DELTA;
            int e = sum >>> 2 & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                // z carries the word just written into the next step, so each word mixes with its
                // freshly encrypted left neighbour; int arithmetic wraps on overflow.
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
        }
        return toBytes(v, n);
    }

    /**
     * Reverses encryptV2. Without a key the data is returned as it is; data that is not whole
     * words or whose length word does not fit gives null.
     */
    public static byte[] decryptV2(byte[] data, byte[] key) {
        int[] k = keyWords(key);
        if (k == null || data == null || data.length == 0) {
            return data;
        }
        // encryptV2 output is always whole words and at least two of them, one data word plus the
        // length word, so anything else is rejected.
        if (data.length % 4 != 0 || data.length < 8) {
            return null;
        }
        int n = data.length / 4;
        int[] v = new int[n];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(v);
        // Starts from the sum the encryption ended with; after DELTA has been taken off 52 / n + 6
        // times, sum wraps back to 0 and the loop stops.
        int sum = (52 / n + 6) * DELTA;
        int y = v[0];
        while (sum != 0) {
            int e = sum >>> 2 & 3;
            for (int p = n - 1; p >= 0; p--) {
                int z = v[(p + n - 1) % n];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            sum -= DELTA;
        }
        int length = v[n - 1];
        // A wrong key leaves a garbled length word; this range check returns null for any length
        // that would not fit the data words.
        if (length < 0 || length > (n - 1) * 4) {
            return null;
        }
        byte[] words = toBytes(v, n - 1);
        byte[] result = new byte[length];
        System.arraycopy(words, 0, result, 0, length);
        return result;
    }

    // Four key words: the key itself when it has 16 bytes or fewer (zero-filled), else its MD5.
    private static int[] keyWords(byte[] key) {
        if (key == null) {
            return null;
        }
        byte[] material = key;
        if (key.length > 16) {
            try {
                // A longer key is replaced by its 16-byte MD5 digest, which fills all four words.
                material = MessageDigest.getInstance("MD5").digest(key);
            } catch (Exception e) {
                return null;
            }
        }
        int[] k = new int[4];
        ByteBuffer.wrap(pad(material, 16)).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(k);
        return k;
    }

    private static byte[] pad(byte[] data, int size) {
        byte[] out = new byte[size];
        // Shorter input is zero-filled and longer input is cut to size.
        System.arraycopy(data, 0, out, 0, Math.min(data.length, size));
        return out;
    }

    private static byte[] toBytes(int[] v, int count) {
        ByteBuffer out = ByteBuffer.allocate(count * 4).order(ByteOrder.LITTLE_ENDIAN);
        out.asIntBuffer().put(v, 0, count);
        return out.array();
    }
}
