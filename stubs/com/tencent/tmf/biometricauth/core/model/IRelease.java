package com.tencent.tmf.biometricauth.core.model;

/**
 * Stand-in for the TMF biometric SDK (not served): a part that frees what it holds.
 */
public interface IRelease {
    void release();
}
