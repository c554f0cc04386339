/*
 * Static entry point to the cipher layer. init installs the AbsCipher that every call uses. The
 * encrypt and decrypt overloads either take a caller key or look up a stored default key for the
 * chosen algorithm, falling back to defaultAlgorithm when none is named. Because the state lives
 * in static fields, init must run before any encrypt, decrypt or getDefaultKey call; otherwise
 * cipherImpl is null and the call throws a NullPointerException.
 */
package com.tencent.tmf.cipher.api;

import android.content.Context;

/**
 *    此处提供了 软件加密库技术集合的方案
 */
public class TMFCipher {

    /**
     * Process-wide; a later init replaces it for all callers.
     */
    public static AbsCipher cipherImpl = null;
    /**
     * Used by the single-argument encrypt and decrypt; it is SM4 unless changed with
     * setDefaultAlgorithm.
     */
    public static AlgorithmType defaultAlgorithm = AlgorithmType.SM4;

    public static void init(Context context) {
        cipherImpl = new InternalCipherImpl(context);
    }

    public static void init(AbsCipher cipher){
        if(cipher == null) {
            throw new IllegalArgumentException("impl is null！");
        }
        cipherImpl = cipher;
    }

    public static void setDefaultAlgorithm(AlgorithmType algorithmType){
        defaultAlgorithm=algorithmType;
    }

    public static AlgorithmType getsDefaultAlgorithmType(){
        return defaultAlgorithm;
    }

    /**
     * 选取默认算法加密
     */
    public static byte[] encrypt(byte[] data){

        return encrypt(data,defaultAlgorithm);
    }

    /**
     * 指定某种算法加密
     */
    public static byte[] encrypt(byte[] data, AlgorithmType algorithmType){
        byte[] keyArray = getDefaultKey(algorithmType);
        // A missing default key returns null before reaching the implementation's key-length
        // check.
        if(keyArray == null)return null;
        return encrypt(data,algorithmType,keyArray);
    }

    /**
     * 用户自己传入加密密钥
     */
    public static byte[] encrypt(byte[] data, AlgorithmType algorithmType,byte[] key){

        return cipherImpl.encrypt(data, algorithmType,key);
    }

    /**
     * Each constant carries its key length in bytes, which InternalCipherImpl compares against the
     * key it is given.
     */
    public enum AlgorithmType {
        /**
         * 这里描述的是加密算法的密钥的长度.
         */
        AES256(32),
        AES128(16),
        AES192(24),
        XXTEA(16),
        SM4(16);

        public int keyLength = 0;

        public int getValue() {
            return keyLength;
        }

        AlgorithmType(int keyLength) {
            this.keyLength = keyLength;
        }
    }

    /**
     * 获取某种算法的默认密钥
     */
    public static byte[] getDefaultKey(AlgorithmType algorithmType){
        // All five AlgorithmType values are matched below, so this fallback alias is never used; a
        // null algorithmType throws on equals.
        String alias = "TMFDef";
        if (algorithmType.equals(AlgorithmType.AES128)) {
            alias = KeyDefName.AES128.getName();
        } else if (algorithmType.equals(AlgorithmType.AES192)) {
            alias = KeyDefName.AES192.getName();
        } else if (algorithmType.equals(AlgorithmType.AES256)) {
            alias = KeyDefName.AES256.getName();
        } else if (algorithmType.equals(AlgorithmType.SM4)) {
            alias = KeyDefName.SM4.getName();
        } else if (algorithmType.equals(AlgorithmType.XXTEA)) {
            alias = KeyDefName.XXTEA.getName();
        }
        int keyLen = algorithmType.getValue();
        // Looks up the key by alias together with the expected length. For example, AES192 asks
        // for "TMFAES192Default" with length 24.
        byte[] keyArray = cipherImpl.getKeyByAlias(alias, keyLen);
        return keyArray;
    }

    public enum KeyDefName {
        AES256("TMFAES256Default"),
        AES128("TMFAES128Default"),
        AES192("TMFAES192Default"),
        XXTEA("TMFXXTEADefault"),
        SM4("TMFSM4Default");
        public String keyName;
        KeyDefName(String name){
            keyName=name;
        }

        public String getName(){
            return keyName;
        }
    }

    /**
     * 选取默认算法解密
     */
    public static byte[] decrypt(byte[] data){
        return decrypt(data,defaultAlgorithm);
    }

    /**
     * 指定某种算法解密
     */
    public static byte[] decrypt(byte[] data, AlgorithmType algorithmType){
        byte[] keyArray = getDefaultKey(algorithmType);
        // Same null short-circuit as encrypt, so a missing default key gives null rather than an
        // exception.
        if(keyArray == null)return null;
        return decrypt(data,algorithmType,keyArray);
    }

    /**
     * 用户自己传入解密密钥
     */
    public static byte[] decrypt(byte[] data, AlgorithmType algorithmType, byte[] key){

        return cipherImpl.decrypt(data, algorithmType, key);
    }
}
