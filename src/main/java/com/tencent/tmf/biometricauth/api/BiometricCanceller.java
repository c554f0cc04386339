/*
 * Holds a cancellation signal and the request it belongs to; cancelling can run on a separate
 * thread, and publishCancel reports the cancel to the request.
 */
package com.tencent.tmf.biometricauth.api;

import android.os.CancellationSignal;

import com.tencent.tmf.biometricauth.task.auth.LocalAuthTask;

/**
 * Cancels a running biometric authentication; the request it was handed to learns of it through
 * publishCancel.
 */
public class BiometricCanceller {
    public final CancellationSignal mCancellationSignal = new CancellationSignal();
    /** The request this canceller was handed to, set when it starts. */
    public volatile LocalAuthTask task;

    public void publishCancel() {
        // Read once into a local so that a concurrent change of the volatile field cannot slip in
        // between the null check and the call.
        LocalAuthTask current = task;
        if (current != null) {
            current.onCancelled();
        }
    }

    /**
     * Cancels on a worker thread and then tells the request.
     */
    public void asyncCancelBiometricAuthentication() {
        // Each call starts a new thread.
        new Thread(new BiometricCanceller$1(this, true), "BiometricCanceller").start();
    }
}
