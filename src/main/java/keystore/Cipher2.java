/*
 * Two-way byte cipher contract; SecureKeyManager holds one to encrypt stored keys and decrypt them
 * on read.
 */
package keystore;

public interface Cipher2 {
    byte[] encrypt(byte[] src);

    byte[] decrypt(byte[] cdata);
}
