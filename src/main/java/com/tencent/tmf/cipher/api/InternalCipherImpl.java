/*
 * Default AbsCipher that forwards key storage to one SecureKeyManager shared by all instances. It
 * runs symmetric encryption itself, choosing AES-ECB, SM4-ECB or the XXTEA routine from the
 * requested AlgorithmType. The key-related methods pass straight through to keyManager. encrypt
 * and decrypt first require the key length to match the type, then return null if the algorithm
 * throws.
 */
package com.tencent.tmf.cipher.api;

import android.content.Context;

import com.tencent.tmf.gm.SmCryptor;
import com.tencent.tmf.keymanager.api.IKeyManager;

import keystore.SecureKeyManager;

/**
 * 提供基本的SM4、AES、XXTEA对称加密算法
 *
 */
public class InternalCipherImpl extends AbsCipher {
    /**
     * Assigned in the constructor to the shared instance, so every InternalCipherImpl reads and
     * writes the same stored keys.
     */
    public IKeyManager keyManager;

    /**
     * The context only matters to whichever construction first creates the shared manager; later
     * constructions ignore it.
     */
    public InternalCipherImpl(Context context) {
        // 懒加载共享的 KeyManager 实例（双重检查加锁）
        if (SecureKeyManager.instance == null) {
            synchronized (SecureKeyManager.class) {
                if (SecureKeyManager.instance == null) {
                    SecureKeyManager.instance = new SecureKeyManager(context);
                }
            }
        }
        keyManager = SecureKeyManager.instance;
    }

    @Override
    public boolean createKey(String alias, IKeyManager.KeyType keyType) {
        return this.keyManager.createKey(alias, keyType);
    }

    @Override
    public boolean createKey(String alias, int dataLen) {
        return this.keyManager.createKey(alias, dataLen);
    }

    @Override
    public boolean deleteKey(String alias) {
        return this.keyManager.deleteKey(alias);
    }

    @Override
    public boolean saveKey(String alias, byte[] data) {
        return this.keyManager.saveKey(alias, data);
    }

    @Override
    public byte[] decrypt(byte[] data, TMFCipher.AlgorithmType algorithmType, byte[] key) {
        byte[] decryptResult = null;
        // Checked outside the try, so a wrong key length reaches the caller as a RuntimeException
        // rather than a null result. For example, AES192 demands exactly 24 bytes and SM4 16.
        if (key == null || key.length != algorithmType.getValue()) {
            throw new RuntimeException("decrypt key is null or key length error");
        }
        try {
            if (algorithmType == TMFCipher.AlgorithmType.AES128
                    || algorithmType == TMFCipher.AlgorithmType.AES192
                    || algorithmType == TMFCipher.AlgorithmType.AES256) {
                decryptResult = AESCipher.decryptECB(key, data);
            } else if (algorithmType == TMFCipher.AlgorithmType.SM4) {
                decryptResult = SmCryptor.sm4DecryptECB(data, key);
            } else {
                decryptResult = XxTeaCipher.decryptV2(data, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptResult;
    }

    @Override
    public byte[] encrypt(byte[] data, TMFCipher.AlgorithmType algorithmType, byte[] key) {
        byte[] encryptResult = null;
        // Same length rule as decrypt; a 16-byte key passed with AES256 throws here before any
        // encryption is attempted.
        if (key == null || key.length != algorithmType.getValue()) {
            throw new RuntimeException("encrypt key is null or key length error");
        }
        try {
            if (algorithmType == TMFCipher.AlgorithmType.AES128
                    || algorithmType == TMFCipher.AlgorithmType.AES192
                    || algorithmType == TMFCipher.AlgorithmType.AES256) {
                encryptResult = AESCipher.encryptECB(key, data);
            } else if (algorithmType == TMFCipher.AlgorithmType.SM4) {
                encryptResult = SmCryptor.sm4EncryptECB(data, key);
            } else {
                encryptResult = XxTeaCipher.encryptV2(data, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    @Override
    public byte[] getKey(String alias) {
        return this.keyManager.getKey(alias);
    }
}
