package com.tencent.tmf.gm;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the TMF GM SM2 native (com.tencent.tmf.gm.Sm2): SM2 public-key encryption on the
 * sm2p256v1 curve, handed on to BouncyCastle. Cipher text is C1 (04||x||y) C3 C2.
 */
public class Sm2 {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    public static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    /** Encrypts data to the public key given as its 32-byte x and y halves. */
    public static SmBase.SmResult sm2Encrypt2(byte[] keyX, byte[] keyY, byte[] data) {
        try {
            ECPublicKeyParameters key = new ECPublicKeyParameters(
                    CURVE.getCurve().createPoint(new BigInteger(1, keyX), new BigInteger(1, keyY)), DOMAIN);
            return new SmBase.SmResult(0, encrypt(key, data));
        } catch (RuntimeException | InvalidCipherTextException e) {
            return new SmBase.SmResult(-1, null);
        }
    }

    /** Decrypts with the 32-byte private key. */
    public static SmBase.SmResult sm2Decrypt2(byte[] data, byte[] privateKey) {
        try {
            return new SmBase.SmResult(0, decrypt(new ECPrivateKeyParameters(new BigInteger(1, privateKey), DOMAIN), data));
        } catch (RuntimeException | InvalidCipherTextException e) {
            return new SmBase.SmResult(-1, null);
        }
    }

    public static byte[] encrypt(ECPublicKeyParameters key, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        return engine.processBlock(data, 0, data.length);
    }

    public static byte[] decrypt(ECPrivateKeyParameters key, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        return engine.processBlock(data, 0, data.length);
    }
}
