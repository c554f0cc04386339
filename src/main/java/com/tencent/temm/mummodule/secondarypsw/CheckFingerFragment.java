/*
 * Runs the fingerprint check for the secondary password and reports its outcome to the
 * SecondaryPwdManager singleton. On each resume, the fragment starts biometric authentication
 * through SetFingerViewModel if a finger lock is set both in the app and in the system. Otherwise
 * it opens SetFingerFragment with source 1 and closes itself. Progress arrives as values of the
 * view model's initState, which the observer turns into logs, failure handling or closing.
 * onBackPressed converts the last state into a result code before leaving.
 */
package com.tencent.temm.mummodule.secondarypsw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.temm.basemodule.ui.base.ContextFragBaseViewModel;
import com.tencent.temm.mummodule.product.databinding.FragmentCheckFingerBinding;
import com.tencent.tmf.android.application.ContextHolder;


import debug.DebugLogger2;

import app.login.core.FragmentLauncher;
import app.res.LayoutIds;
import app.res.LoginStrings;
import app.log.LogWrapper;
import app.vpn.service.LogUtils;

import secondarypwd.DelayedFinisher;
import secondary.SecondaryPwdManager;

import app.activity.ActivityStack;

/**
 * 校验指纹密码界面
 */
public class CheckFingerFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "MUM_CheckFingerFragment";
    public FragmentCheckFingerBinding binding;
    public SetFingerViewModel viewModel;

    @Override
    public View createContentView() {
        binding = DataBindingUtil.inflate(getLayoutInflater(),
            LayoutIds.fragment_check_finger, null, false);
        // The gesture-check button stays hidden unless the caller passes switch_graphic_check_btn
        // as true; missing arguments count as false.
        boolean showGraphicCheckButton = false;
        if (getArguments() != null) {
            showGraphicCheckButton = getArguments().getBoolean("switch_graphic_check_btn", false);
        }
        ContextFragBaseViewModel.Factory factory = new ContextFragBaseViewModel.Factory(ContextHolder.b);
        viewModel = new ViewModelProvider(this, factory).get(SetFingerViewModel.class);
        binding.setViewModel(viewModel);
        binding.graphicCheckButton.setOnClickListener(this);

        if (showGraphicCheckButton) {
            binding.graphicCheckButton.setVisibility(View.VISIBLE);
        } else {
            binding.graphicCheckButton.setVisibility(View.GONE);
        }
        binding.cancelButton.setOnClickListener(this);
        // 观察变量状态
        viewModel.initState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback(){
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // State 2 (init failure) is only logged, and 3 (success) and 6 (rejection) close
                // the screen. State 4 (a single failure) may trigger the failure limit, while 5
                // (too many failures) also stops authentication and closes. 7 (cancellation) stops
                // and closes, and other values are ignored here.
                if (viewModel.initState.get() == 2) {
                    LogUtils.appendLog(new StringBuilder("初始化失败，"), viewModel.errorMessage.get(), LOG_TAG);
                } else if (viewModel.initState.get() == 3) {
                    LogWrapper.info(LOG_TAG, "指纹验证通过");
                    finishVerification();
                } else if (viewModel.initState.get() == 4) {
                    LogWrapper.info(LOG_TAG, "指纹验证失败1次");
                    handleFingerprintFailures(CheckFingerFragment.this);
                } else if (viewModel.initState.get() == 5) {
                    LogWrapper.info(LOG_TAG, "指纹验证失败次数过多");
                    handleFingerprintFailures(CheckFingerFragment.this);
                    viewModel.stopBiometricAuth();
                    finishVerification();
                } else if (viewModel.initState.get() == 6) {
                    LogWrapper.info(LOG_TAG, "指纹验证不通过");
                    finishVerification();
                } else if (viewModel.initState.get() == 7) {
                    LogWrapper.info(LOG_TAG, "取消指纹密码验证");
                    viewModel.stopBiometricAuth();
                    finishVerification();
                }
            }
        });
        return binding.getRoot();
    }

    /**
     * The observer, the click handlers and onResume close through this method, so onBackPressed
     * records the verify result before the fragment is popped.
     */
    public final void finishVerification() {
        LogWrapper.info(LOG_TAG, "指纹验证结束, onFinish");
        onBackPressed();
    }

    /**
     * Acts only once SecondaryPwdManager counts three or more failures: it shows the loading state
     * and records result 1 for verify type 3. Below that count, a failure changes nothing here.
     */
    public static void handleFingerprintFailures(CheckFingerFragment fragment) {
        SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        if (sPM.failCount >= 3) {
            fragment.viewModel.loading.set(true);
            sPM.recordVerifyResult(3, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 1001 carries the gesture-check result. With RESULT_OK and no data, the finisher
        // is posted and the method returns early so it is not posted twice. With data, the success
        // or failure text is shown in graphicResultView, and any other result code clears the
        // error message.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedFinisher(CheckFingerFragment.this), 100);
                    return;
                } else {
                    boolean checkgraphic = data.getBooleanExtra("check_graphic_result",false);
                    DebugLogger2.logBoolean("手势验证结果 isCheckGraphic = ", checkgraphic, LOG_TAG);
                    if (checkgraphic) {
                        binding.graphicResultView.setVisibility(View.VISIBLE);
                        viewModel.errorMessage.set(getString(LoginStrings.check_graphic_success));
                    } else {
                        viewModel.errorMessage.set(getString(LoginStrings.check_graphic_fail));
                        binding.graphicResultView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                LogWrapper.info(LOG_TAG, "onActivityResult set SKIP");
                viewModel.errorMessage.set("");
            }

            // Reached both for RESULT_OK with data and for any other result code; the null-data
            // case has already posted its own finisher.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedFinisher(CheckFingerFragment.this), 100);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        final String LOG_TAG = "MUM_CheckFingerFragment";
        LogWrapper.info(LOG_TAG, "onBackPressed step = " + viewModel.initState.get());
        // Result codes are 0 when the last state is 3 and 1 for the failure states 2, 4, 5 and 6.
        // Everything else gets 2, which covers 1 (set by the buttons) and 7 (cancel). Example:
        // after too many failures the state is 5, so result 1 is recorded for type 3 before
        // leaving.
        int result = 2;
        if (viewModel.initState.get() == 3) {
            result = 0;
        } else if (viewModel.initState.get() == 4 ||
                viewModel.initState.get() == 5 ||
                viewModel.initState.get() == 2 ||
                viewModel.initState.get() == 6) {
            result = 1;
        }
        SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        sPM.recordVerifyResult(3, result);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // 切换到手势校验页面
        if (v.getId() == binding.graphicCheckButton.getId()) {
            // State 1 is set before leaving, so onBackPressed reports result 2 right after this
            // branch records result 1.
            viewModel.initState.set(1);
            viewModel.stopBiometricAuth();
            SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
            sPM.recordVerifyResult(3, 1);
            finishVerification();
        } else if (v.getId() == binding.cancelButton.getId()) {
            // Cancelling sets state 1, so the recorded result is 2.
            viewModel.initState.set(1);
            finishVerification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final String LOG_TAG = "MUM_CheckFingerFragment";
        LogWrapper.info(LOG_TAG, "onDestroy");
        // Stops authentication on teardown as well, which covers exits that do not pass through
        // the stop calls in the observer or onClick.
        viewModel.stopBiometricAuth();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen re-checks both lock flags. If either
        // flag is off, the user is sent to SetFingerFragment with source 1, and this fragment
        // closes and records a result from its current state.
        SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        boolean fingerSetAtSystem = sPM.isFingerSetAtSystem();
        boolean isSetFingerLock = sPM.isFingerSet();
        if (isSetFingerLock && fingerSetAtSystem) {
            viewModel.initBiometric();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key_jump_set_secondary_pwd_source", 1);
            FragmentLauncher.startFragment(ActivityStack.Holder.INSTANCE.getCurrentActivity(), SetFingerFragment.class.getName(), bundle);
            finishVerification();
        }
        LogWrapper.info(LOG_TAG, "onResume  isSetFingerLock = " + isSetFingerLock + "， fingerSetAtSystem = " + fingerSetAtSystem);
    }

    // Goes back through the base class, skipping the result report of onBackPressed().
    public static void superOnBackPressed(CheckFingerFragment fragment) {
        fragment.callSuperOnBackPressed();
    }

    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
