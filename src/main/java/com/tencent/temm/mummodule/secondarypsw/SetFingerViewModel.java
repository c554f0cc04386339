/*
 * Drives the fingerprint setup screen's state for data binding. initBiometric initialises the
 * local biometric SDK once under the secure key name "sdp_finger". When that succeeds, it starts a
 * fingerprint authorization request straight away and hands this model to the state and result
 * callbacks. It also registers a login state listener that can cancel the pending request through
 * stopBiometricAuth. initState, errorMessage, fingerEnabled and loading are observable fields that
 * the bound view reads.
 */
package com.tencent.temm.mummodule.secondarypsw;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.tencent.temm.basemodule.ui.base.ContextFragBaseViewModel;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.biometricauth.api.AuthWrapperApi;
import com.tencent.tmf.biometricauth.api.BiometricCanceller;
import com.tencent.tmf.biometricauth.api.auth.LocalAuthParam;
import com.tencent.tmf.biometricauth.api.init.LocalInitParam;
import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.task.TaskCallback;
import java.util.UUID;

import errors.ErrorLogger;

import app.log.LogWrapper;
import strings.StringIds;
import vpn.helpers.VpnUtils;

import secondary.AuthResultCallback;
import secondary.SecondaryPwdManager;
import secondary.SignatureNetHelper;
import secondary.UpdateInfoManager;

public class SetFingerViewModel extends ContextFragBaseViewModel {
    private static final String TAG = "MUM_SetFingerViewModel";
    /**
     * Set only after a successful init, right before the authorization request, so
     * stopBiometricAuth can cancel that request; stopBiometricAuth nulls it again.
     */
    public BiometricCanceller biometricCanceller = null;
    public ObservableField<String> errorMessage;
    public ObservableBoolean fingerEnabled;
    /**
     * Stays 0 (ObservableInt's default) until the init callback runs, then becomes 1 on success or
     * 2 on failure.
     */
    public ObservableInt initState;
    /**
     * Set before the SDK call and never cleared here, so initBiometric does its work at most once
     * per instance, even if init fails.
     */
    public boolean initStarted;
    /**
     * A snapshot of the manager's fingerRetryCount taken at construction; later changes to the
     * manager's count are not reflected here.
     */
    public int initialRetryCount;
    public ObservableBoolean loading;

    public SetFingerViewModel(@NonNull Context context) {
        super(context);
        this.initState = new ObservableInt();
        this.errorMessage = new ObservableField<>();
        ObservableBoolean observableBoolean = new ObservableBoolean();
        this.fingerEnabled = observableBoolean;
        this.initStarted = false;
        observableBoolean.set(true);
        this.initialRetryCount = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE.fingerRetryCount;
        ObservableBoolean observableBoolean2 = new ObservableBoolean();
        this.loading = observableBoolean2;
        observableBoolean2.set(false);
    }

    /**
     * The model argument is not used. The runnable is always posted to the main looper, so it runs
     * later even when the caller is already on the UI thread.
     */
    public static void runOnUiThread(SetFingerViewModel model, Runnable runnable) {
        LogWrapper.info(TAG, "runOnUiThread: ");
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void initBiometric() {
        if (this.initStarted) {
            return;
        }
        this.initStarted = true;
        final Context context = getContext();
        LogWrapper.info(TAG, "[指纹] 初始化?" + AuthWrapperApi.getInstance().hasInit(1));
        AuthWrapperApi.initForLocalAuth(context, new LocalInitParam.Builder().setCustomAppSecureKeyName("sdp_finger").build(), new TaskCallback() {
            @Override
            public void onResult(@NonNull ReturnResult returnResult) {
                LogWrapper.info(SetFingerViewModel.TAG, "[指纹] 初始化, result: " + returnResult);
                // An error code of 0 takes the success path; any other code shows the init-failure
                // string and sets initState to 2.
                if (returnResult.mErrorCode == 0) {
                    SetFingerViewModel.this.initState.set(1);
                    Context authContext = SetFingerViewModel.this.getContext();
                    // A new canceller is made for each request and kept in the field so
                    // stopBiometricAuth can reach it.
                    SetFingerViewModel.this.biometricCanceller = new BiometricCanceller();
                    UpdateInfoManager updateInfoManager = new UpdateInfoManager(SetFingerViewModel.this);
                    SetFingerViewModel setFingerViewModel = SetFingerViewModel.this;
                    AuthResultCallback authCallback = new AuthResultCallback(setFingerViewModel);
                    // Every request carries a fresh random UUID as its challenge. State changes go
                    // to updateInfoManager and the final result goes to authCallback, and both
                    // hold this model.
                    AuthWrapperApi.requestAuthorizeForLocalAuth(new LocalAuthParam.AuthParamBuilder().setBiometricType(1).setContext(authContext).setChallenge(UUID.randomUUID().toString()).setPurpose(1).setBiometricCanceller(setFingerViewModel.biometricCanceller).setUploadSignatureNetHelper(new SignatureNetHelper()).setBiometricStateCallback(updateInfoManager).build(), authCallback);
                    // If the login service can't be found, no listener is added and the
                    // authorization can only be stopped by calling stopBiometricAuth directly.
                    final ILoginService iLoginService = ServiceManager.with(ContextHolder.b).getService(ILoginService.class);
                    if (iLoginService != null) {
                        iLoginService.addLoginStateListener(new ILoginService.LoginStateListener() {
                            @Override
                            public void onLoginStateChanged(Bundle bundle) {
                                if (bundle == null) {
                                    return;
                                }
                                try {
                                    // Missing keys read as 0, which can never meet the cancel
                                    // condition below.
                                    int retType = bundle.getInt("key_ret_type", 0);
                                    int retCode = bundle.getInt("key_ret_code", 0);
                                    // Only ret type 102 together with ret code 1 cancels the
                                    // fingerprint request; any other event just unregisters the
                                    // listener.
                                    if (retType == 102 && retCode == 1) {
                                        LogWrapper.info(SetFingerViewModel.TAG, "[指纹] 大票失效，取消指纹验证");
                                        SetFingerViewModel.this.stopBiometricAuth();
                                    }
                                    // Removing itself after the first non-null bundle means the
                                    // listener handles one login event. A null bundle, or an
                                    // exception thrown before this line, leaves it registered.
                                    iLoginService.removeLoginStateListener(this);
                                } catch (Exception exception) {
                                    ErrorLogger.logException(exception, VpnUtils.newBuilderWith("[指纹] 大票失效，取消指纹验证 exception: "), SetFingerViewModel.TAG);
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                SetFingerViewModel.this.errorMessage.set(SetFingerViewModel.this.getContext().getString(StringIds.set_finger_init_fail));
                SetFingerViewModel.this.initState.set(2);
            }
        });
    }

    /**
     * Cancels asynchronously and clears the field, so calling this again, or before any request
     * exists, only logs.
     */
    public void stopBiometricAuth() {
        LogWrapper.info(TAG, "stopBiometricAuth: ");
        if (this.biometricCanceller != null) {
            LogWrapper.info(TAG, "取消指纹验证，asyncCancelBiometricAuthentication");
            this.biometricCanceller.asyncCancelBiometricAuthentication();
            this.biometricCanceller = null;
        }
    }
}
