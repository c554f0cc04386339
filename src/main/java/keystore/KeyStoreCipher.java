/*
 * Encrypts and decrypts byte arrays with an RSA key pair kept in the Android keystore under the
 * alias tmfKM. The constructor loads the keystore and generates a 2048-bit pair only when that
 * alias is absent, so later instances reuse the same pair. getInstance keeps one shared instance.
 * encrypt splits input into 245-byte chunks under the certificate's public key, and decrypt walks
 * 256-byte blocks with the private key. Checked exceptions in both are printed and produce a null
 * result.
 */
package keystore;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher implements Cipher2 {
    public X500Principal subject;
    public KeyStore keyStore;
    /**
     * Shared instance, created by the first getInstance call with whatever context that call
     * passes.
     */
    public static KeyStoreCipher instance;

    public KeyStoreCipher(Context context) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A null load parameter opens the platform keystore without a stream or password.
            // Failures here are only printed, so the steps below run even if keyStore or subject
            // was not set.
            keyStore.load(null);
            subject = new X500Principal("CN=tmfKM");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Defaults to generating. It turns false only when the keystore confirms the alias exists,
        // so a failed lookup still leads to a generation attempt.
        boolean ks_should_gen = true;
        if (keyStore != null && !TextUtils.isEmpty("tmfKM")) {
            try {
                ks_should_gen = !keyStore.containsAlias("tmfKM");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ks_should_gen) {
            try {
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from now until ten years ahead.
                end.add(Calendar.YEAR, 10);
                KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context)
                        // You'll use the alias later to retrieve the key.  It's a key for the key!
                        .setAlias("tmfKM")
                                // The subject used for the self-signed certificate of the generated pair
                        .setSubject(subject)
                                // The serial number used for the self-signed certificate of the
                                // generated pair.
                        .setSerialNumber(BigInteger.ONE)
                                // Date range of validity for the generated pair.
                        .setStartDate(Calendar.getInstance().getTime())
                        .setEndDate(end.getTime());

                builder.setKeySize(2048);
                KeyPairGeneratorSpec spec = builder.build();
                // With the AndroidKeyStore provider, generateKeyPair stores the new pair under the
                // alias inside the keystore, which is why its return value is not kept.
                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpGenerator.initialize(spec);
                kpGenerator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static KeyStoreCipher getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyStoreCipher.class) {
                if (instance == null) {
                    instance = new KeyStoreCipher(context);
                }
            }
        }
        return instance;
    }

    // RSA-2048 with PKCS#1 padding: plaintext in 245-byte blocks, ciphertext in 256-byte blocks
    @Override
    public byte[] encrypt(byte[] data) {
        byte[] rv = null;
        // Rounds the block count up to presize the output buffer. For 500 input bytes that is 3
        // blocks, so 3 × 256 = 768 bytes.
        int len = data.length / 245;
        if (data.length % 245 != 0) {
            ++len;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream(len * 256);
        try {
            // The public key comes from the certificate stored with the alias, so encryption does
            // not touch the private key.
            Certificate cert = keyStore.getCertificate("tmfKM");
            PublicKey pk = cert.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pk);
            // Each chunk is a separate doFinal call. 500 bytes become chunks of 245, 245 and 10,
            // each yielding its own 256-byte block, and the blocks are appended in order.
            for (int start = 0; start < data.length; start += 245) {
                int count = data.length - start;
                if (count > 245) {
                    count = 245;
                }
                byte[] temp = cipher.doFinal(data, start, count);
                bo.write(temp);
            }
            rv = bo.toByteArray();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stays null when any caught exception occurs, so callers must check for null.
        return rv;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        byte[] rv = null;
        // The estimate reuses the 245-byte divisor; it only presizes the stream, which grows as
        // needed.
        int len = data.length / 245;
        if (data.length % 245 != 0) {
            ++len;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream(len * 245);
        try {
            // The private key is fetched from the same alias, with no entry password.
            PrivateKey pk = (PrivateKey) keyStore.getKey("tmfKM", null);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pk);
            // Input is walked in 256-byte steps, one ciphertext block each. 768 bytes give three
            // doFinal calls, whose plaintexts are joined in order.
            for (int start = 0; start < data.length; start += 256) {
                int count = data.length - start;
                if (count > 256) {
                    count = 256;
                }
                byte[] temp = cipher.doFinal(data, start, count);
                bo.write(temp);
            }
            rv = bo.toByteArray();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rv;
    }
}
