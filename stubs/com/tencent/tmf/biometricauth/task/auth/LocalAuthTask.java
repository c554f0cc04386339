package com.tencent.tmf.biometricauth.task.auth;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmf.biometricauth.api.BiometricStateCallback;
import com.tencent.tmf.biometricauth.api.auth.LocalAuthParam;
import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.task.AuthKeys;
import com.tencent.tmf.biometricauth.task.BaseTask;

import biometric.CacheStore;

/**
 * Stand-in for the TMF biometric SDK (not served): asks the system for the user's fingerprint, then signs the challenge with the app key and
 * hands the signature to the helper, whose answer decides the result.
 */
@SuppressWarnings("deprecation")
public class LocalAuthTask extends BaseTask {
    private final LocalAuthParam param;
    private CancellationSignal signal;

    public LocalAuthTask(LocalAuthParam param) {
        this.param = param;
    }

    @Override
    public void execute() {
        FingerprintManager manager = (FingerprintManager) param.context.getSystemService("fingerprint");
        if (manager == null || !manager.isHardwareDetected()) {
            finish(new ReturnResult(ReturnResult.NO_HARDWARE));
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            finish(new ReturnResult(ReturnResult.NOT_ENROLLED));
            return;
        }
        signal = param.biometricCanceller != null ? param.biometricCanceller.mCancellationSignal : new CancellationSignal();
        if (param.biometricCanceller != null) {
            param.biometricCanceller.task = this;
        }
        final BiometricStateCallback state = param.biometricStateCallback;
        if (state != null) {
            state.onStartAuthentication();
        }
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (state != null) {
                    state.onAuthenticationError(errorCode, errString);
                }
                boolean lockout = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                boolean cancelled = errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED;
                finish(new ReturnResult(lockout ? ReturnResult.LOCKED_OUT : cancelled ? ReturnResult.CANCELLED : ReturnResult.FAILED));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (state != null) {
                    state.onAuthenticationHelp(helpCode, helpString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (state != null) {
                    state.onAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (state != null) {
                    state.onAuthenticationSucceeded(new CacheStore.BaseServiceInterface(param.biometricType));
                }
                String keyName = AuthKeys.appKeyName;
                String signature = keyName == null ? null : AuthKeys.sign(keyName, "" + param.challenge);
                if (signature == null) {
                    finish(new ReturnResult(ReturnResult.KEY_ERROR));
                } else if (param.uploadSignatureNetHelper != null
                        && !param.uploadSignatureNetHelper.uploadSignature(keyName, param.challenge, signature)) {
                    finish(new ReturnResult(ReturnResult.FAILED));
                } else {
                    finish(new ReturnResult(ReturnResult.OK));
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void cancel() {
        if (signal != null && !signal.isCanceled()) {
            signal.cancel();
        }
        super.cancel();
    }

    /** The user or the app cancelled through the canceller. */
    public void onCancelled() {
        if (param.biometricStateCallback != null) {
            param.biometricStateCallback.onAuthenticationCancelled();
        }
        super.cancel();
    }
}
