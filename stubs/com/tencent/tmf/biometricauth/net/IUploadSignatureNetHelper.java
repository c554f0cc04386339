package com.tencent.tmf.biometricauth.net;

/**
 * Stand-in for the TMF biometric SDK (not served): checks the signature made over a challenge after the user authenticated.
 */
public interface IUploadSignatureNetHelper {
    boolean uploadSignature(String keyName, String challenge, String signature);
}
