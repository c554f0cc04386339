package com.gardatec.utils;

import android.content.Context;
import android.util.Base64;

import com.tencent.tmf.gm.Sm2;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the TSM SM2/SM4 library (com.gardatec.utils.SMUtils): the calls that TSMProxyService
 * makes, handed on to BouncyCastle. Keys are hex text (public 04||x||y, private d); a context is a
 * handle to the public key it was made with. Text inputs (signature, cipher text) are read as hex,
 * else as base64. Results: 0 = success.
 */
public class SMUtils {

    private static final SMUtils INSTANCE = new SMUtils();
    private static final int GCM_TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextCtx = new AtomicLong(1);
    private final Map<Long, Object> contexts = new ConcurrentHashMap<>();

    public static SMUtils getInstance(Context context) {
        return INSTANCE;
    }

    /** BouncyCastle is on the class path, so the library is always loaded. */
    public static boolean isLoadOK() {
        return true;
    }

    public String version() {
        return "bc-" + org.bouncycastle.jce.provider.BouncyCastleProvider.class.getPackage().getImplementationVersion();
    }

    public long SM2InitCtx() {
        long ctx = nextCtx.getAndIncrement();
        contexts.put(ctx, Boolean.TRUE);
        return ctx;
    }

    /** A context for the given public key; 0 when the key is not a point of the curve. */
    public long SM2InitCtxWithPubKey(String publicKeyHex) {
        try {
            ECPublicKeyParameters key = publicKey(publicKeyHex);
            long ctx = nextCtx.getAndIncrement();
            contexts.put(ctx, key);
            return ctx;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void SM2FreeCtx(long ctx) {
        contexts.remove(ctx);
    }

    /** A new key pair: {public key hex, private key hex}; null for an unknown context. */
    public Object[] SM2GenKeyPair(long ctx) {
        if (!contexts.containsKey(ctx)) {
            return null;
        }
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(Sm2.DOMAIN, random));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        String pub = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
        String priv = String.format("%064x", ((ECPrivateKeyParameters) pair.getPrivate()).getD());
        return new Object[]{pub, priv};
    }

    public byte[] SM2Encrypt(long ctx, byte[] data, String publicKeyHex) {
        try {
            return Sm2.encrypt(publicKey(publicKeyHex), data);
        } catch (InvalidCipherTextException | RuntimeException e) {
            return null;
        }
    }

    public byte[] SM2Decrypt(long ctx, byte[] cipherText, String privateKeyHex) {
        try {
            return Sm2.decrypt(privateKey(privateKeyHex), fromText(cipherText));
        } catch (InvalidCipherTextException | RuntimeException e) {
            return null;
        }
    }

    /** The DER signature of data under the private key, with userId as the SM2 signer id. */
    public byte[] SM2Sign(long ctx, byte[] data, byte[] userId, String publicKeyHex, String privateKeyHex) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey(privateKeyHex), random), userId));
            signer.update(data, 0, data.length);
            return signer.generateSignature();
        } catch (CryptoException | RuntimeException e) {
            return null;
        }
    }

    /** 0 when the signature (hex or base64 text of the DER form) is valid, -1 otherwise. */
    public int SM2Verify(long ctx, byte[] data, byte[] signature, String publicKeyHex, byte[] userId) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ParametersWithID(publicKey(publicKeyHex), userId));
            signer.update(data, 0, data.length);
            return signer.verifySignature(fromText(signature)) ? 0 : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public byte[] SM4GenKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    /** SM4-GCM: out[0] = cipher text, out[1] = the 16-byte tag. */
    public int SM4GCMEncrypt(byte[] in, byte[] key, byte[] iv, byte[] aad, byte[][] out) {
        try {
            byte[] all = gcm(true, key, iv, aad, in);
            out[0] = Arrays.copyOf(all, all.length - GCM_TAG_BITS / 8);
            out[1] = Arrays.copyOfRange(all, all.length - GCM_TAG_BITS / 8, all.length);
            return 0;
        } catch (InvalidCipherTextException | RuntimeException e) {
            return -1;
        }
    }

    /** SM4-GCM: out[0] = plain text; -1 when the tag does not match. */
    public int SM4GCMDecrypt(byte[] cipherText, byte[] iv, byte[] tag, byte[] aad, byte[] key, byte[][] out) {
        try {
            byte[] all = Arrays.copyOf(cipherText, cipherText.length + tag.length);
            System.arraycopy(tag, 0, all, cipherText.length, tag.length);
            out[0] = gcm(false, key, iv, aad, all);
            return 0;
        } catch (InvalidCipherTextException | RuntimeException e) {
            return -1;
        }
    }

    private static byte[] gcm(boolean encrypt, byte[] key, byte[] iv, byte[] aad, byte[] in) throws InvalidCipherTextException {
        GCMBlockCipher cipher = (GCMBlockCipher) GCMBlockCipher.newInstance(new SM4Engine());
        cipher.init(encrypt, new AEADParameters(new KeyParameter(key), GCM_TAG_BITS, iv, aad));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    private static ECPublicKeyParameters publicKey(String hex) {
        return new ECPublicKeyParameters(Sm2.DOMAIN.getCurve().decodePoint(Hex.decode(hex)), Sm2.DOMAIN);
    }

    private static ECPrivateKeyParameters privateKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), Sm2.DOMAIN);
    }

    private static byte[] fromText(byte[] text) {
        String s = new String(text).trim();
        return s.matches("(?i)([0-9a-f]{2})+") ? Hex.decode(s) : Base64.decode(s, Base64.DEFAULT);
    }
}
