package com.tencent.tmf.biometricauth.net;

/**
 * Stand-in for the TMF biometric SDK (not served): hands a new authentication public key (Base64 X.509) to whoever keeps it.
 */
public interface IUploadKeyNetHelper {
    boolean uploadKey(String keyName, String publicKey);
}
