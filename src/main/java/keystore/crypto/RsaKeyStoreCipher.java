/*
 * Encrypts and decrypts strings with an RSA pair kept in the Android keystore under a
 * caller-chosen alias, and creates the pair on first use. encrypt Base64-encodes the UTF-8 text,
 * seals it in 244-byte slices, joins the 256-byte cipher blocks and Base64-encodes them; decrypt
 * undoes these steps in reverse. Both return "" for an empty alias or data, for a keystore that
 * failed to load, or on an exception.
 */
package keystore.crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import app.util2.CodecUtils;

public class RsaKeyStoreCipher {
    /**
     * Null when opening or loading the keystore failed; encrypt and decrypt then return ""
     * straight away.
     */
    public KeyStore keyStore;

    public RsaKeyStoreCipher() {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore = store;
            store.load(null);
        }
        catch(Exception e) {
            this.keyStore = null;
        }
    }

    /**
     * Generates a pair only when the alias is absent, so repeated calls reuse one pair. Purpose 15
     * combines encrypt, decrypt, sign and verify. Every exception is swallowed, so a failure here
     * shows up later as a null key or certificate.
     */
    public final void createKey(Context context, String alias) {
        if(TextUtils.isEmpty(alias)) {
            return;
        }

        if(context == null) {
            return;
        }

        try {
            if(this.keyStore.containsAlias(alias)) {
                return;
            }

            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(alias, 15).setKeySize(2048).setDigests(new String[]{"SHA-256", "SHA-512"}).setEncryptionPaddings(new String[]{"PKCS1Padding"}).setSignaturePaddings(new String[]{"PKCS1"}).setUserAuthenticationRequired(false).build());
            generator.generateKeyPair();
        }
        catch(Exception e) {
        }
    }

    public String decrypt(Context context, String alias, String data) {
        String plain = "";
        if(TextUtils.isEmpty(alias)) {
            return "";
        }

        if(TextUtils.isEmpty(data)) {
            return "";
        }

        if(this.keyStore == null) {
            return "";
        }

        // Ensures a pair exists before getKey; for a new alias, that pair cannot be the one that
        // sealed data.
        this.createKey(context, alias);
        ByteArrayOutputStream stream = null;
        try {
            // The input is the Base64 form of the joined cipher blocks, as produced by encrypt.
            byte[] encrypted = CodecUtils.Base64Codec.decode(data.getBytes(), 2);
            PrivateKey privateKey = (PrivateKey)this.keyStore.getKey(alias, null);
            if(privateKey == null) {
                return "";
            }

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(2, privateKey);
            stream = new ByteArrayOutputStream();
            int length = encrypted.length;
            int offset = 0;
            int blocks = 0;
            // a 2048-bit key decrypts 256-byte blocks
            while(length - offset > 0) {
                byte[] chunk;
                if(length - offset > 256) {
                    chunk = cipher.doFinal(encrypted, offset, 256);
                }
                else {
                    chunk = cipher.doFinal(encrypted, offset, length - offset);
                }

                stream.write(chunk, 0, chunk.length);
                ++blocks;
                // Example: 512 decoded bytes give two doFinal calls, at offsets 0 and 256.
                offset = blocks * 256;
            }

            // The recovered bytes are Base64 text, because encrypt encoded the string before
            // sealing it, so they need a second decode.
            byte[] decoded = CodecUtils.Base64Codec.decode(stream.toByteArray(), 2);
            plain = new String(decoded, SynchronizedRsaCipher.UTF_8);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(stream != null) {
                try {
                    stream.close();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return plain;
    }

    public String encrypt(Context context, String alias, String data) {
        String encrypted = "";
        if(TextUtils.isEmpty(alias)) {
            return "";
        }

        if(TextUtils.isEmpty(data)) {
            return "";
        }

        if(this.keyStore == null) {
            return "";
        }

        this.createKey(context, alias);
        ByteArrayOutputStream stream = null;
        try {
            // Encryption needs only the public key, which is read from the certificate stored with
            // the pair; a missing certificate throws and ends as "".
            PublicKey publicKey = this.keyStore.getCertificate(alias).getPublicKey();
            if(publicKey == null) {
                return "";
            }

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(1, publicKey);
            // Base64 output is ASCII, so the char count below equals the length of bytes, which
            // the slicing relies on.
            String encoded = CodecUtils.encodeToString(data.getBytes(SynchronizedRsaCipher.UTF_8), 2);
            stream = new ByteArrayOutputStream();
            int length = encoded.length();
            byte[] bytes = encoded.getBytes(SynchronizedRsaCipher.UTF_8);
            int blocks = 0;
            int offset = 0;
            // PKCS#1 padding leaves 244 bytes of payload per 256-byte block
            while(length - offset > 0) {
                byte[] chunk;
                if(length - offset > 244) {
                    chunk = cipher.doFinal(bytes, offset, 244);
                }
                else {
                    chunk = cipher.doFinal(bytes, offset, length - offset);
                }

                stream.write(chunk, 0, chunk.length);
                ++blocks;
                // Example: 600 encoded bytes go out as slices of 244, 244 and 112, and each slice
                // becomes a 256-byte block, 768 bytes in all before Base64.
                offset = blocks * 244;
            }

            encrypted = CodecUtils.encodeToString(stream.toByteArray(), 2);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(stream != null) {
                try {
                    stream.close();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return encrypted;
    }
}
