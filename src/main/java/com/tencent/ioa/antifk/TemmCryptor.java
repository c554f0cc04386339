/*
 * Declares only native entry points: byte encryption and decryption with a key argument, MD5 of a
 * file or byte array, and password derivation from input bytes.
 */
package com.tencent.ioa.antifk;

public class TemmCryptor {

    public static native byte[] encrypt(byte[] data, byte[] key16);

    public static native byte[] decrypt(byte[] data, byte[] key16);

    public static native String fileMd5(String filepath);

    public static native String getByteMd5(byte[] bytes);

    public static native byte[] makePassword(byte[] prand);
}
