package com.tencent.tmf.biometricauth.task.auth;

import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.net.IUploadKeyNetHelper;
import com.tencent.tmf.biometricauth.task.AuthKeys;
import com.tencent.tmf.biometricauth.task.BaseTask;

/**
 * Stand-in for the TMF biometric SDK (not served): makes the authentication key of a purpose and hands its public key to the upload helper.
 */
public class PrepareAuthKeyTask extends BaseTask {
    private final int authPurpose;
    private final IUploadKeyNetHelper uploadKeyHelper;

    public PrepareAuthKeyTask(int authPurpose, IUploadKeyNetHelper uploadKeyHelper, IUploadKeyNetHelper revokeHelper,
                              boolean isK0, boolean isNewAccount) {
        this.authPurpose = authPurpose;
        this.uploadKeyHelper = uploadKeyHelper;
    }

    @Override
    public void execute() {
        String keyName = "tmf_auth_key_" + authPurpose;
        if (!AuthKeys.ensure(keyName)) {
            finish(new ReturnResult(ReturnResult.KEY_ERROR));
            return;
        }
        boolean uploaded = uploadKeyHelper == null || uploadKeyHelper.uploadKey(keyName, AuthKeys.publicKey(keyName));
        finish(new ReturnResult(uploaded ? ReturnResult.OK : ReturnResult.FAILED));
    }
}
