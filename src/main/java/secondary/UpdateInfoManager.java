/*
 * Bridges biometric prompt events into the SetFingerViewModel observables: loading turns off when
 * the prompt starts or is cancelled, help and error texts go to errorMessage, and a success clears
 * it. Each rejected finger also raises the shared failCount in SecondaryPwdManager.
 */
package secondary;

import com.tencent.temm.mummodule.secondarypsw.SetFingerViewModel;
import com.tencent.tmf.biometricauth.api.BiometricStateCallback;

import app.log.LogWrapper;
import biometric.CacheStore;

/**
 * Follows one fingerprint authorization: each wrong finger counts a failure (state 4), and the
 * message of the system is shown while the prompt runs.
 */
public class UpdateInfoManager implements BiometricStateCallback {
    private static final String TAG = "MUM_SetFingerViewModel";
    public final SetFingerViewModel viewModel;

    public UpdateInfoManager(SetFingerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onAuthenticationCancelled() {
        LogWrapper.info(TAG, "[指纹] 取消");
        viewModel.loading.set(false);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorString) {
        LogWrapper.info(TAG, "[指纹] 错误: " + errorCode + ", " + errorString);
        // A null message is shown as empty text rather than "null".
        viewModel.errorMessage.set(errorString == null ? "" : errorString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        // The count lives on the singleton, not on this callback, so it accumulates across prompts
        // until recordVerifyResult sees a pass.
        manager.failCount++;
        LogWrapper.info(TAG, "[指纹] 失败次数: " + manager.failCount);
        // Back to the waiting state first, so every failure is seen as a change to 4.
        viewModel.initState.set(1);
        viewModel.initState.set(4);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        viewModel.errorMessage.set(helpString == null ? "" : helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(CacheStore.BaseServiceInterface authResult) {
        LogWrapper.info(TAG, "[指纹] 通过, type: " + authResult.biometricType);
        // Clears help or error text left from earlier wrong fingers.
        viewModel.errorMessage.set("");
    }

    @Override
    public void onStartAuthentication() {
        viewModel.loading.set(false);
    }
}
