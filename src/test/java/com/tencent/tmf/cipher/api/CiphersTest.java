/*
 * Round-trips data through TMFCipher for every AlgorithmType using its stored default key, checks
 * SmCryptor against a fixed SM4 vector and the CBC key-plus-iv length rule, and checks RSACipher's
 * multi-block encryption and its signatures with a fresh 2048-bit pair. The hex helper turns the
 * hex vectors into byte arrays for the SM4 checks.
 */
package com.tencent.tmf.cipher.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.tencent.tmf.gm.SmCryptor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The software cipher with its keys from the key manager, SM4 and RSA.
 */
@RunWith(Start.Runner.class)
public class CiphersTest {
    /**
     * BigInteger drops leading zero bytes and can add a sign byte, so the text is prefixed with
     * "10" to make the top byte always 0x10, and that byte is then cut off. For example, "0001"
     * parses as 0x100001, giving bytes {0x10,0x00,0x01}, and the copy keeps {0x00,0x01}.
     */
    private static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        return Arrays.copyOfRange(b, 1, b.length);
    }

    @Test
    public void everyAlgorithmRoundTripsWithItsStoredDefaultKey() {
        byte[] data = "ticket=abc;user=alice;0123456789".getBytes(StandardCharsets.UTF_8);
        // For each type, the key must have the type's keyLength and must be the same on a second
        // request, so the stored default key stays stable between calls.
        for (TMFCipher.AlgorithmType type : TMFCipher.AlgorithmType.values()) {
            byte[] key = TMFCipher.getDefaultKey(type);
            assertEquals(type.name(), type.keyLength, key.length);
            assertArrayEquals(type.name(), key, TMFCipher.getDefaultKey(type));
            byte[] sealed = TMFCipher.encrypt(data, type);
            // This only shows that encryption changed the bytes; the round trip on the next line
            // shows that they come back.
            assertFalse(type.name(), Arrays.equals(data, sealed));
            assertArrayEquals(type.name(), data, TMFCipher.decrypt(sealed, type));
        }
    }

    @Test
    public void sm4MatchesTheStandardVectorAndCbcNeedsKeyAndIv() {
        byte[] key = hex("0123456789abcdeffedcba9876543210");
        // The key is encrypted with itself in ECB mode, and only the first 16 bytes are compared
        // with the vector; any bytes after them are not checked.
        byte[] sealed = SmCryptor.sm4EncryptECB(key, key);
        assertArrayEquals(hex("681edf34d206965e86b3e94f536e4246"), Arrays.copyOf(sealed, 16));
        assertArrayEquals(key, SmCryptor.sm4DecryptECB(sealed, key));
        // CBC takes 32 bytes, the 16-byte key followed by a 16-byte iv; here the same 16 bytes
        // serve as both.
        byte[] keyAndIv = hex("0123456789abcdeffedcba98765432100123456789abcdeffedcba9876543210");
        byte[] data = "secret".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, SmCryptor.sm4DecryptCBC(SmCryptor.sm4EncryptCBC(data, keyAndIv), keyAndIv));
        // A 16-byte value passed to CBC must raise a RuntimeException whose message mentions 32;
        // if no exception is thrown, the AssertionError fails the test.
        try {
            SmCryptor.sm4EncryptCBC(data, key);
            throw new AssertionError("a 16-byte key without iv was taken");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("32"));
        }
    }

    @Test
    public void rsaRoundTripsOverSeveralBlocksAndVerifiesSignatures() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit modulus makes every RSA ciphertext block 256 bytes.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] data = new byte[600];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] sealed = RSACipher.encryptByPublicKey(pair.getPublic().getEncoded(), data);
        // 768 bytes is three 256-byte blocks, so the 600 bytes of input were encrypted as three
        // chunks and decrypted back in order.
        assertEquals(3 * 256, sealed.length);
        assertArrayEquals(data, RSACipher.decryptByPrivateKey(pair.getPrivate().getEncoded(), sealed));
        String priv = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String signature = RSACipher.sign(data, priv);
        assertTrue(RSACipher.verify(data, Base64.decode(signature, Base64.DEFAULT), pub));
        // Changing a single byte of the data must make the same signature fail to verify.
        data[0]++;
        assertFalse(RSACipher.verify(data, Base64.decode(signature, Base64.DEFAULT), pub));
    }
}
