/*
 * Abstract cipher for symmetric encryption with keys stored by alias; getKeyByAlias combines
 * getKey and createKey into a get-or-create.
 */
package com.tencent.tmf.cipher.api;

import com.tencent.tmf.keymanager.api.IKeyManager;

/**
 * 软件加密库的实现基类：对称加解密与按别名管理的密钥
 */
public abstract class AbsCipher {

    public abstract byte[] encrypt(byte[] data, TMFCipher.AlgorithmType algorithmType, byte[] key);

    public abstract byte[] decrypt(byte[] data, TMFCipher.AlgorithmType algorithmType, byte[] key);

    public abstract boolean createKey(String alias, IKeyManager.KeyType keyType);

    public abstract boolean createKey(String alias, int dataLen);

    public abstract boolean deleteKey(String alias);

    public abstract boolean saveKey(String alias, byte[] data);

    public abstract byte[] getKey(String alias);

    /**
     * 取别名对应的密钥，没有时先生成 keyLen 字节的随机密钥再取
     */
    public byte[] getKeyByAlias(String alias, int keyLen) {
        byte[] key = getKey(alias);
        if (key == null) {
            // The boolean result is ignored, so the second getKey decides the outcome; null comes
            // back when no key exists afterwards.
            createKey(alias, keyLen);
            key = getKey(alias);
        }
        return key;
    }
}
