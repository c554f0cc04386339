package com.tencent.tmf.keymanager.api;

/**
 * Stand-in for the TMF key manager interface: named keys kept by the app (keystore.SecureKeyManager
 * implements it). Only the members the project calls.
 */
public interface IKeyManager {

    /** Key sizes, in bytes. */
    enum KeyType {
        KEY_16(16),
        KEY_24(24),
        KEY_32(32);

        private final int value;

        KeyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    boolean createKey(String keyName, KeyType type);

    boolean createKey(String keyName, int byteNum);

    boolean deleteKey(String keyName);

    byte[] getKey(String keyName);

    boolean saveKey(String keyName, byte[] key);
}
