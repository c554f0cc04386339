package com.tencent.tmf.biometricauth.task.init;

import android.content.Context;

import com.tencent.tmf.biometricauth.api.init.RemoteInitParam;
import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.task.AuthKeys;
import com.tencent.tmf.biometricauth.task.BaseTask;

/**
 * Stand-in for the TMF biometric SDK (not served): sets up authentication: creates the app's signing key and hands its public key on.
 */
public class RemoteAuthInitTask extends BaseTask {
    private final RemoteInitParam param;

    public RemoteAuthInitTask(Context context, RemoteInitParam param) {
        this.param = param;
    }

    @Override
    public void execute() {
        if (!AuthKeys.ensure(param.appSecureKeyName)) {
            finish(new ReturnResult(ReturnResult.KEY_ERROR));
            return;
        }
        AuthKeys.appKeyName = param.appSecureKeyName;
        if (param.uploadKeyNetHelper != null
                && !param.uploadKeyNetHelper.uploadKey(param.appSecureKeyName, AuthKeys.publicKey(param.appSecureKeyName))) {
            finish(new ReturnResult(ReturnResult.FAILED));
            return;
        }
        finish(new ReturnResult(ReturnResult.OK));
    }
}
