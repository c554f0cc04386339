/*
 * Enrolls the fingerprint lock used as a secondary password, either from a settings entry (source
 * 1) or from the main flow (source 2). If the system already has a fingerprint,
 * SetFingerViewModel's biometric prompt starts at once. Otherwise a dialog sends the user to
 * system Settings, and needsSettingsCheck makes the next onResume check again and build a
 * follow-up dialog. Changes to initState drive success, failure and cancel handling. Success,
 * cancel and all three buttons leave through onBackPressed, which records the set result with
 * SecondaryPwdManager and returns set_finger_result to the activity.
 */
package com.tencent.temm.mummodule.secondarypsw;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.temm.basemodule.ui.base.ContextFragBaseViewModel;
import com.tencent.temm.mummodule.product.databinding.FragmentSetFingerBinding;
import com.tencent.tmf.android.application.ContextHolder;

import app.res.LayoutIds;
import app.res.LoginStrings;

import app.log.LogWrapper;
import app.vpn.service.LogUtils;
import app.util2.AppUtil;

import secondarypwd.CancelSetListener;
import secondarypwd.ConfirmSetListener;
import secondary.SecondaryPwdManager;

import dialog.DialogApi;
import dialog.DialogProxy;

/**
 * 设置密码界面
 */
public class SetFingerFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "MUM_SetFingerFragment";
    public FragmentSetFingerBinding binding;
    public SetFingerViewModel viewModel;
    /**
     * Holds the dialog currently built by showSystemNotSetDialog or onResume, so that onResume can
     * dismiss it before building the next one.
     */
    public DialogApi systemDialog = null;
    /**
     * Set when the user is sent to system Settings, so the following onResume re-checks the system
     * fingerprint. It is cleared once a fingerprint is found or when the user cancels the not-set
     * dialog.
     */
    public boolean needsSettingsCheck = false;
    /**
     * Source 1 shows settingsButton and source 2 shows mainButton. The source also picks the
     * failure-limit message and decides whether the cancel button stays visible.
     */
    public int jumpSource = 1;

    @Override
    public View createContentView() {
        binding = DataBindingUtil.inflate(getLayoutInflater(),
                LayoutIds.fragment_set_finger, null, false);
        ContextFragBaseViewModel.Factory factory = new ContextFragBaseViewModel.Factory(ContextHolder.b);
        viewModel = new ViewModelProvider(this, factory).get(SetFingerViewModel.class);
        binding.setViewModel(viewModel);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent. Arguments without the key therefore give
            // source 0, which matches neither branch below and leaves button visibility as
            // inflated. Only a null arguments bundle keeps the default of 1.
            jumpSource = getArguments().getInt("key_jump_set_secondary_pwd_source");
        }
        if (jumpSource == 1) {
            binding.settingsButton.setVisibility(View.VISIBLE);
            binding.mainButton.setVisibility(View.INVISIBLE);
            binding.titleView.setText(ContextHolder.b.getString(LoginStrings.set_secondary_check_title));
        } else if (jumpSource == 2) {
            binding.settingsButton.setVisibility(View.INVISIBLE);
            binding.mainButton.setVisibility(View.VISIBLE);
            binding.titleView.setText(ContextHolder.b.getString(LoginStrings.set_secondary_check_title));
        }
        binding.settingsButton.setOnClickListener(this);
        binding.mainButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        // 观察变量状态

        viewModel.initState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // State 3 means enrolment succeeded: the manager marks the finger lock on, and
                // onBackPressed then records result 0. States 4 and 5 only run the failure-limit
                // check and keep the screen open. State 7 shows a cancel toast and leaves with
                // result 2.
                if (viewModel.initState.get() == 3) {
                    LogWrapper.info(LOG_TAG, "指纹验证通过");
                    AppUtil.showToast(ContextHolder.b.getString(LoginStrings.set_finger_success), Toast.LENGTH_SHORT);
                    SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
                    sPM.markFingerEnabled(true);
                    onBackPressed();
                } else if (viewModel.initState.get() == 4) {
                    LogWrapper.info(LOG_TAG, "指纹验证失败一次");
                    handleFingerprintFailures(SetFingerFragment.this);
                } else if (viewModel.initState.get() == 5) {
                    LogWrapper.info(LOG_TAG, "指纹验证失败次数过多");
                    handleFingerprintFailures(SetFingerFragment.this);
                } else if (viewModel.initState.get() == 7) {
                    LogWrapper.info(LOG_TAG, "指纹验证取消");
                    AppUtil.showToast(ContextHolder.b.getString(LoginStrings.cancel_set_finger), Toast.LENGTH_SHORT);
                    onBackPressed();
                }
            }
        });
        // Biometric enrolment starts only if the system already has a fingerprint; otherwise the
        // user is first asked to add one in Settings.
        SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        boolean fingerSetAtSystem = sPM.isFingerSetAtSystem();
        if (fingerSetAtSystem) {
            viewModel.initBiometric();
        } else {
            showSystemNotSetDialog();
        }

        return binding.getRoot();
    }

    /**
     * Does nothing until SecondaryPwdManager counts three failures. At that point loading is shown
     * and the message depends on the source: from settings (1) the cancel button is hidden, and
     * from any other source it stays visible. Example: source 2 with failCount 3 shows the
     * from-main message and keeps cancel visible.
     */
    public static void handleFingerprintFailures(SetFingerFragment fragment) {
        SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        if (sPM.failCount >= 3) {
            fragment.viewModel.loading.set(true);
            if (fragment.jumpSource == 1) {
                fragment.viewModel.errorMessage.set(ContextHolder.b.getString(LoginStrings.set_finger_error_count_tips_from_setting));
                fragment.binding.cancelButton.setVisibility(View.GONE);
            } else {
                fragment.viewModel.errorMessage.set(ContextHolder.b.getString(LoginStrings.set_finger_error_count_tips_from_main));
                fragment.binding.cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showSystemNotSetDialog() {
        systemDialog = DialogProxy.SystemDialogFactory.INSTANCE.getDialog()
                .setCancelable(false)
                .setNeutralText(ContextHolder.b.getString(LoginStrings.set_finger_system_not_set_dialog_title))
                .setTag(String.format(ContextHolder.b.getString(LoginStrings.set_finger_system_not_set_dialog_content),
                        ContextHolder.b.getString(LoginStrings.app_name)));
        // The cancel action is attached only when fingerEnabled is true, and otherwise the dialog
        // is made untouchable. The action dismisses the dialog, drops the pending Settings check
        // and sets state 7, which the observer turns into the cancel toast and leaving.
        if (viewModel.fingerEnabled.get()) {
            systemDialog.setMessage(ContextHolder.b.getString(LoginStrings.set_finger_system_not_set_dialog_cancel))
                    .setButtonListener(new DialogApi.ButtonCallback() {
                        @Override
                        public void onClick(DialogApi dialog) {
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                LogWrapper.error("DialogProxy", e.getMessage());
                            }
                            needsSettingsCheck = false;
                            viewModel.initState.set(7);
                        }
                    });
        } else {
            systemDialog.setTouchable(false);
        }
        // The ShowCallback dismisses the dialog, sets needsSettingsCheck and opens system
        // Settings, so the check continues in onResume after the user returns.
        systemDialog.setNegativeText(ContextHolder.b.getString(LoginStrings.set_finger_system_not_set_dialog_ok))
                .setOnShowListener(new DialogApi.ShowCallback() {
                    @Override
                    public void onShow(DialogApi dialog) {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            LogWrapper.error("DialogProxy", e.getMessage());
                        }
                        needsSettingsCheck = true;
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
        systemDialog.create();
    }

    @Override
    public void onBackPressed() {
        final String LOG_TAG = "MUM_SetFingerFragment";
        LogWrapper.info(LOG_TAG, "onBackPressed step = " + viewModel.initState.get());
        boolean isSetFinger = false;
        // The results passed to recordSetResult are 0 for state 3 (with set_finger_result true), 2
        // for state 1 or 7, and 1 for anything else, including failure states 4 and 5. The
        // activity result is RESULT_OK in every case, and only the extra distinguishes success.
        int result = 1;
        if (viewModel.initState.get() == 3) {
            isSetFinger = true;
            result = 0;
        } else if (viewModel.initState.get() == 1 ||
                viewModel.initState.get() == 7) {
            result = 2;
        }

        SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        sPM.recordSetResult(1, result);
        Intent result1 = new Intent();
        result1.putExtra("set_finger_result", isSetFinger);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, result1);
        }
        // This class stops authentication nowhere else, so it is done here on every exit.
        viewModel.stopBiometricAuth();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // All three buttons leave the same way, and the recorded result depends only on initState,
        // not on which button was pressed.
        if (v.getId() == binding.settingsButton.getId()) {
            onBackPressed();
        } else if (v.getId() == binding.mainButton.getId()) {
            onBackPressed();
        } else if (v.getId() == binding.cancelButton.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a trip to Settings. Any dialog still showing is dismissed and dropped,
        // then the system fingerprint is checked again. If one is now present, the flag is cleared
        // and a follow-up dialog is built with CancelSetListener and ConfirmSetListener. If one is
        // still absent, the not-set dialog is shown again and the flag stays set, so the next
        // resume repeats the check.
        if (needsSettingsCheck) {
            if (systemDialog != null && systemDialog.isShowing()) {
                try {
                    if (systemDialog != null && systemDialog.isShowing()) {
                        systemDialog.dismiss();
                    }
                } catch (Exception e) {
                    LogWrapper.error("DialogProxy", e.getMessage());
                }
                systemDialog = null;
            }
            final SecondaryPwdManager sPM = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
            boolean fingerSetAtSystem = sPM.isFingerSetAtSystem();
            if (fingerSetAtSystem) {
                needsSettingsCheck = false;
                systemDialog = DialogProxy.SystemDialogFactory.INSTANCE.getDialog();
                systemDialog.setCancelable(false);
                systemDialog.setNeutralText(ContextHolder.b.getString(LoginStrings.set_finger_system_set_dialog_title));
                systemDialog.setTag(String.format(ContextHolder.b.getString(LoginStrings.set_finger_system_set_dialog_content),
                                ContextHolder.b.getString(LoginStrings.app_name)));
                // As in showSystemNotSetDialog, the cancel listener is attached only when
                // fingerEnabled is true; otherwise the dialog is made untouchable.
                if (viewModel.fingerEnabled.get()) {
                    systemDialog.setMessage(ContextHolder.b.getString(LoginStrings.set_finger_system_set_dialog_cancel))
                            .setButtonListener(new CancelSetListener(this));
                } else {
                    systemDialog.setTouchable(false);
                }
                systemDialog.setNegativeText(ContextHolder.b.getString(LoginStrings.set_finger_system_set_dialog_ok))
                        .setOnShowListener(new ConfirmSetListener(this));
                systemDialog.create();
            } else {
                showSystemNotSetDialog();
            }
        }
    }
}
