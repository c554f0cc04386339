package com.tencent.tmf.gm;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

/**
 * Stand-in for the TMF GM SM4 native (com.tencent.tmf.gm.Sm4): SM4 in ECB and CBC modes with PKCS#7
 * padding, handed on to BouncyCastle.
 */
public class Sm4 {

    public static SmBase.SmResult sm4EncryptECB(byte[] key, byte[] data) {
        return run(new PaddedBufferedBlockCipher(new SM4Engine()), true, new KeyParameter(key), data);
    }

    public static SmBase.SmResult sm4DecryptECB(byte[] key, byte[] data) {
        return run(new PaddedBufferedBlockCipher(new SM4Engine()), false, new KeyParameter(key), data);
    }

    public static SmBase.SmResult sm4EncryptCBC(byte[] key, byte[] iv, byte[] data) {
        return run(new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine())), true,
                new ParametersWithIV(new KeyParameter(key), iv), data);
    }

    public static SmBase.SmResult sm4DecryptCBC(byte[] key, byte[] iv, byte[] data) {
        return run(new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine())), false,
                new ParametersWithIV(new KeyParameter(key), iv), data);
    }

    private static SmBase.SmResult run(BufferedBlockCipher cipher, boolean encrypt, CipherParameters params, byte[] data) {
        try {
            cipher.init(encrypt, params);
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int n = cipher.processBytes(data, 0, data.length, out, 0);
            n += cipher.doFinal(out, n);
            return new SmBase.SmResult(0, Arrays.copyOf(out, n));
        } catch (InvalidCipherTextException | RuntimeException e) {
            return new SmBase.SmResult(-1, null);
        }
    }
}
