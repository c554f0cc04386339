/*
 * Maps the fingerprint task's final ReturnResult to a state number and posts it to the view
 * model's initState.
 */
package secondary;

import com.tencent.temm.mummodule.secondarypsw.SetFingerViewModel;
import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.task.TaskCallback;

import app.log.LogWrapper;

/**
 * End of a fingerprint authorization: 3 passed, 5 locked out after too many tries, 7 cancelled,
 * 6 rejected.
 */
public class AuthResultCallback implements TaskCallback {
    public final SetFingerViewModel viewModel;

    public AuthResultCallback(SetFingerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResult(ReturnResult result) {
        LogWrapper.info("MUM_SetFingerViewModel", "[指纹] 授权结果: " + result);
        int state;
        // Success is checked first; among failures only lock-out and cancel get their own states,
        // and every other error code falls to 6.
        if (result.isSuccess()) {
            state = 3;
        } else if (result.mErrorCode == ReturnResult.LOCKED_OUT) {
            state = 5;
        } else if (result.mErrorCode == ReturnResult.CANCELLED) {
            state = 7;
        } else {
            state = 6;
        }
        viewModel.initState.set(state);
    }
}
