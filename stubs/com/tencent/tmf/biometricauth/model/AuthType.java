package com.tencent.tmf.biometricauth.model;

/**
 * Stand-in for the TMF biometric SDK (not served): the authentication kinds.
 */
public interface AuthType {
    int LOCAL = 1;
    int REMOTE = 2;
}
