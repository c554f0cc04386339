package com.tencent.tmf.biometricauth.model;

/**
 * Stand-in for the TMF biometric SDK (not served): the outcome of a task.
 */
public class ReturnResult {
    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;
    public static final int LOCKED_OUT = 3;
    public static final int NO_HARDWARE = 8;
    public static final int NO_SECURE_GUARD = 9;
    public static final int NOT_ENROLLED = 10;
    public static final int KEY_ERROR = 11;

    public final int mErrorCode;

    public ReturnResult(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return mErrorCode == OK;
    }

    @Override
    public String toString() {
        return "ReturnResult{mErrorCode=" + mErrorCode + "}";
    }
}
