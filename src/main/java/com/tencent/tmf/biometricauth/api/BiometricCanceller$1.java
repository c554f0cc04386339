/*
 * Runnable that logs, cancels the owning BiometricCanceller's mCancellationSignal, and then calls
 * publishCancel, but only when the captured flag is true. The cancel notice therefore always
 * follows the signal cancel.
 */
package com.tencent.tmf.biometricauth.api;

import com.tencent.tmf.biometricauth.util.DebugLogger;

class BiometricCanceller$1 implements Runnable {
    public final BiometricCanceller this$0;
    public final boolean val$shouldPublishCancel;

    public BiometricCanceller$1(BiometricCanceller canceller, boolean shouldPublishCancel) {
        this.this$0 = canceller;
        this.val$shouldPublishCancel = shouldPublishCancel;
    }

    @Override
    public void run() {
        DebugLogger.v("TMF.BiometricCanceller", "enter worker thread. perform cancel");
        this.this$0.mCancellationSignal.cancel();
        if(this.val$shouldPublishCancel) {
            this.this$0.publishCancel();
        }

    }
}
