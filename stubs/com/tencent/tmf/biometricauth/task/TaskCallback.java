package com.tencent.tmf.biometricauth.task;

import com.tencent.tmf.biometricauth.model.ReturnResult;

/**
 * Stand-in for the TMF biometric SDK (not served): receives a task's outcome on the main thread.
 */
public interface TaskCallback {
    void onResult(ReturnResult result);
}
