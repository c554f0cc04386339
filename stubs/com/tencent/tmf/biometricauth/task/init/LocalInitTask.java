package com.tencent.tmf.biometricauth.task.init;

import android.content.Context;

import com.tencent.tmf.biometricauth.api.init.LocalInitParam;
import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.task.AuthKeys;
import com.tencent.tmf.biometricauth.task.BaseTask;

/**
 * Stand-in for the TMF biometric SDK (not served): sets up authentication: creates the app's signing key.
 */
public class LocalInitTask extends BaseTask {
    private final LocalInitParam param;

    public LocalInitTask(Context context, LocalInitParam param) {
        this.param = param;
    }

    @Override
    public void execute() {
        if (!AuthKeys.ensure(param.appSecureKeyName)) {
            finish(new ReturnResult(ReturnResult.KEY_ERROR));
            return;
        }
        AuthKeys.appKeyName = param.appSecureKeyName;

        finish(new ReturnResult(ReturnResult.OK));
    }
}
