/*
 * Runs a screen where the user picks a new password twice and submits it as a password reset.
 * createContentView reads the user id, current password and last response data from the arguments,
 * and binds a list of rules to the inputs. Each edit reruns the rules through updateNextButton and
 * checkAllRules, which refresh the rule icons and the error backgrounds and enable the button only
 * when every rule passes. On click, the inputs are checked again and a new password equal to the
 * old one is refused. Otherwise a loading dialog is shown, loginCallback is registered, a JSON
 * body and a URL list are built, and the request is sent. When loginCallback runs, it finishes the
 * activity on code 0 or shows an error toast, then unregisters itself and closes the dialog.
 */
package com.tencent.temm.mummodule.login.v1.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.tmf.android.application.ContextHolder;

import adapter.PasswordRuleAdapter;
import charcheck.SpecialCharChecker;
import app.common.DialogUtils;
import digitcheck.DigitPresentChecker;
import errors.ErrorLogger;
import lengthcheck.LengthChecker;
import app.log.LogWrapper;
import debug.DebugLogger2;
import app.login2.LoginResponse;
import app.login2.ResetPasswordCallback;
import app.login.LoginNetworkHelper;
import app.login2.LoginManager;
import app.login.LoginNetworkImpl;
import password.CaseRuleChecker;
import password.EqualityChecker;
import password.PswRequireBean;
import app.res.DrawableRes2;
import app.res.LayoutIds;
import app.res.LoginStrings;
import app.res.PasswordRuleState;
import app.res.ResourceIds;
import app.zennerex.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Concatenating the Class object uses its toString, so the tag is "MUM_class " followed by the
     * fully qualified class name.
     */
    public static final String TAG = "MUM_" + ModifyPasswordFragment.class;
    public View nextButton;
    public EditText passwordOneView;
    public EditText passwordTwoView;
    public LinearLayout passwordOneBox;
    public LinearLayout passwordTwoBox;
    public PasswordRuleAdapter checkListAdapter;
    public Dialog loadingDialog;
    /**
     * These three stay null when the fragment has no arguments; password is the current password,
     * compared with the new one in onClick and sent as old_password.
     */
    public String userId;
    public String password;
    public String lastResponseData;

    /**
     * Registered just before the reset request and unregistered after the first result, whichever
     * way it goes, or when the view is destroyed. Each submission therefore gets at most one outcome.
     */
    public final app.login.LoginManager.LoginFailureCallback loginCallback = new app.login.LoginManager.LoginFailureCallback() {
        @Override
        public void onFailure(Bundle bundle) {
            // A code of 0 takes the success path; any other code, including a missing key read as
            // 0 by getInt, is decided by this value alone.
            int retCode = bundle.getInt("key_login_code");
            String respMsg = bundle.getString("key_login_error_msg");
            LogWrapper.info(TAG, "request:  retCode = " + retCode + ", respMsg = " + respMsg);
            // Parsed before the branch but only used on failure, where response.msg becomes the
            // toast text if it is non-empty.
            LoginResponse response = LoginResponse.parse(respMsg);
            if (retCode == 0) {
                LoginManager.LoginManagerHolder.instance.sendLoginRetResult(100, 0, TAG);
                Activity activity = ModifyPasswordFragment.this.getActivity();
                // The activity can be gone or already finishing by the time the result arrives, so
                // finish is called only on a live one.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                app.netutil.CommonUtils.showToast(ContextHolder.a,
                        ModifyPasswordFragment.this.getString(LoginStrings.login_success),
                        Toast.LENGTH_LONG);
            } else {
                String errorMsg = "";
                if (response != null) {
                    errorMsg = response.msg;
                }

                // A null response or an empty msg falls back to the generic login_failed string.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ModifyPasswordFragment.this.getString(LoginStrings.login_failed);
                }
                app.netutil.CommonUtils.showToast(ContextHolder.a, errorMsg, Toast.LENGTH_LONG);
            }
            // Runs after both branches, so the next submission must register the callback again.
            LoginManager.LoginManagerHolder.instance.unregisterCallback2(ModifyPasswordFragment.this.loginCallback);
            ModifyPasswordFragment.this.dismissLoading();
        }
    };


    public final TextWatcher passwordOneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit restores the normal background; if a rule still fails, checkAllRules sets
            // the error background again.
            passwordOneBox.setBackground(getResources().getDrawable(DrawableRes2.corner_input_background, null));
            String input = CommonUtils.trimToEmpty(s.toString());
            // The check is on the trimmed text, so "  abc1234 " counts 7 characters and disables
            // the button without running the rules, and the rule icons keep their last state.
            if (TextUtils.isEmpty(input) || input.length() < 8) {
                nextButton.setEnabled(false);
            } else {
                updateNextButton(ModifyPasswordFragment.this);
            }
        }
    };

    public final TextWatcher passwordTwoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = CommonUtils.trimToEmpty(s.toString());
            passwordTwoBox.setBackground(getResources().getDrawable(DrawableRes2.corner_input_background, null));
            if (TextUtils.isEmpty(input) || input.length() < 8) {
                nextButton.setEnabled(false);
            } else {
                updateNextButton(ModifyPasswordFragment.this);
            }
        }
    };

    /**
     * Reads both fields trimmed and stops early, with the button disabled, if either is null or
     * shorter than 7 characters; otherwise it runs checkAllRules so the icons update and the
     * button matches its result.
     */
    public static void updateNextButton(ModifyPasswordFragment fragment) {
        String passwordOne = fragment.readText(fragment.passwordOneView);
        if (passwordOne == null || passwordOne.length() < 7) {
            fragment.nextButton.setEnabled(false);
            return;
        }
        String passwordTwo = fragment.readText(fragment.passwordTwoView);
        if (passwordTwo == null || passwordTwo.length() < 7) {
            fragment.nextButton.setEnabled(false);
            return;
        }

        if (!fragment.checkAllRules(passwordOne, passwordTwo)) {
            fragment.nextButton.setEnabled(false);
        } else {
            fragment.nextButton.setEnabled(true);
        }
    }

    @Override
    public View createContentView() {
        if (getArguments() != null) {
            userId = getArguments().getString("key_user_id");
            password = getArguments().getString("key_password");
            lastResponseData = getArguments().getString("key_last_response_data");
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        View view = inflater.inflate(LayoutIds.fragment_modify_password, null);
        nextButton = view.findViewById(ResourceIds.next_bt);
        nextButton.setOnClickListener(this);
        passwordOneView = view.findViewById(ResourceIds.password_one_view);
        passwordOneView.addTextChangedListener(passwordOneWatcher);
        passwordOneView.setFocusable(true);
        passwordOneView.setFocusableInTouchMode(true);
        passwordOneView.requestFocus();
        passwordTwoView = view.findViewById(ResourceIds.repeat_password_view);
        passwordTwoView.addTextChangedListener(passwordTwoWatcher);
        ListView list = view.findViewById(ResourceIds.psw_check_list);
        // checkAllRules walks the adapter's items, so the order built in checkRules is both the
        // display order and the evaluation order.
        checkListAdapter = new PasswordRuleAdapter(getContext(), checkRules());
        list.setAdapter(checkListAdapter);
        passwordOneBox = view.findViewById(ResourceIds.password_one_box);
        passwordTwoBox = view.findViewById(ResourceIds.password_two_box);
        return view;
    }

    /**
     * Builds six rules, each starting unmatched: length 8 to 32, a digit, the CaseRuleChecker
     * arguments 2 and 1 paired with the lower-case and upper-case tips, both entries equal, and a
     * special character.
     */
    private ArrayList<PswRequireBean> checkRules() {
        ArrayList<PswRequireBean> rules = new ArrayList<>();
        rules.add(new PswRequireBean(false, getString(LoginStrings.reset_password_length_tips),
                new LengthChecker(8, 32)));
        rules.add(new PswRequireBean(false, getString(LoginStrings.reset_password_digital_tips),
                new DigitPresentChecker()));
        rules.add(new PswRequireBean(false, getString(LoginStrings.reset_password_lower_case_tips),
                new CaseRuleChecker(2)));
        rules.add(new PswRequireBean(false, getString(LoginStrings.reset_password_upper_case_tips),
                new CaseRuleChecker(1)));
        rules.add(new PswRequireBean(false, getString(LoginStrings.reset_password_same_tips),
                new EqualityChecker()));
        rules.add(new PswRequireBean(false, getString(LoginStrings.reset_password_special_char_tips),
                new SpecialCharChecker()));
        return rules;
    }

    /**
     * Runs every rule on the pair, stores each result with its icon and text style, and returns
     * true only if all pass; an empty item list returns true.
     */
    public final boolean checkAllRules(String passwordOne, String passwordTwo) {
        boolean isMatch = true;
        for (PswRequireBean item : checkListAdapter.items) {
            boolean result = item.mCheckImp.check(passwordOne, passwordTwo);
            item.mIsMatch = result;
            item.iconRes.set(result ? DrawableRes2.ic_pass :
                    DrawableRes2.ic_not_pass);
            item.textRes.set(item.mIsMatch ? PasswordRuleState.PswRequireTextChecked :
                    PasswordRuleState.PswRequireTextNoChecked);
            isMatch = item.mIsMatch && isMatch;
            // A failed equality rule marks the second box; any other failed rule marks the first
            // box.
            if (item.mCheckImp instanceof EqualityChecker) {
                if (!item.mIsMatch) {
                    passwordTwoBox.setBackground(getResources().getDrawable(DrawableRes2.corner_input_error_background, null));
                }
            } else if (!item.mIsMatch) {
                passwordOneBox.setBackground(getResources().getDrawable(DrawableRes2.corner_input_error_background, null));
            }
        }
        // Items are changed in place, so the list only redraws after this notification.
        checkListAdapter.notifyDataSetChanged();
        return isMatch;
    }

    /**
     * Returns null for a missing view or empty text; callers test the result with
     * TextUtils.isEmpty, which treats null and an empty string the same way.
     */
    public final String readText(EditText editText) {
        if (editText == null || TextUtils.isEmpty(editText.getText())) {
            return null;
        }
        return CommonUtils.trimToEmpty(editText.getText().toString());
    }

    public final void resetInputs() {
        // setText("") fires both watchers, which see empty input and disable the button.
        passwordOneView.setText("");
        passwordOneView.setHint(ContextHolder.b.getString(LoginStrings.password_hint));
        passwordTwoView.setText("");
        passwordTwoView.setHint(ContextHolder.b.getString(LoginStrings.password_two_hint));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.next_bt) {
            String passwordOne = readText(passwordOneView);
            String passwordTwo = readText(passwordTwoView);
            // Reached only when a field is empty; both fields are cleared and the hints are
            // restored.
            if (TextUtils.isEmpty(passwordOne) || TextUtils.isEmpty(passwordTwo)) {
                resetInputs();
                app.netutil.CommonUtils.showToast(getContext(), getString(LoginStrings.reset_password_error_tips),
                        Toast.LENGTH_LONG);
                nextButton.setEnabled(false);
            } else if (!checkAllRules(passwordOne, passwordTwo)) {
                nextButton.setEnabled(false);
            } else if (TextUtils.equals(passwordOne, password)) {
                app.netutil.CommonUtils.showToast(getContext(), getString(LoginStrings.reset_password_same_as_old_tips),
                        Toast.LENGTH_LONG);
                resetInputs();
                nextButton.setEnabled(false);
            } else {
                // Kept in a field so that loginCallback and onDestroyView can close it through
                // dismissLoading.
                loadingDialog = DialogUtils.createLoadingDialog(getContext(), getString(LoginStrings.modify_password_loading));
                loadingDialog.show();
                LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
                // Registered before the request is sent so the result is not missed.
                loginManager.registerCallback2(loginCallback);
                LogWrapper.info("MUM_LoginManagerV1", "resetPassword() called");

                // Build the request body for the password reset
                LoginNetworkHelper networkHelper = LoginNetworkHelper.Holder.instance;
                LogWrapper.info("MUM_LoginNetworkHelper", "getResetPasswordParams: ");
                String params;
                if (TextUtils.isEmpty(passwordOne)) {
                    LogWrapper.info("MUM_LoginNetworkHelper", "getResetPasswordParams: newPassword is null. exit");
                    params = null;
                } else {
                    try {
                        // The base object comes from the user id and the current password;
                        // JSONObject.put then replaces any existing "password" key with the new
                        // one.
                        JSONObject object = networkHelper.getLoginJsonObject2(userId, password, false);
                        object.put("password", passwordOne);
                        object.put("old_password", password);
                        LoginResponse response = LoginResponse.parse(lastResponseData);
                        LoginResponse.LoginUserData userInfo;
                        // The uid and sole_id are taken from the user data in the last response;
                        // without that data, uid is 0 and sole_id is left out.
                        if (response != null && (userInfo = response.data) != null) {
                            object.put("uid", userInfo.id);
                            object.put("sole_id", networkHelper.getSoleId());
                        } else {
                            object.put("uid", 0);
                        }
                        params = object.toString();
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("getResetPasswordParams : "), "MUM_LoginNetworkHelper");
                        params = "";
                    }
                    // The body carries both passwords, so only a placeholder is logged
                    DebugLogger2.appendAndLog(TextUtils.isEmpty(params) ? params : "[hidden]",
                            new StringBuilder("getResetPasswordParams params = "), "MUM_LoginNetworkHelper");
                }

                // One reset URL per distinct base login URL
                ArrayList<String> urlList = new ArrayList<>();
                app.login.LoginManager config = app.login.LoginManager.Holder.instance;
                ArrayList<String> baseUrls;
                // Copies the shared list while holding config.lock, so the loop below works on a
                // snapshot.
                synchronized (config.lock) {
                    baseUrls = new ArrayList<>(config.loginUrlList);
                }
                // With no base URLs, urlList stays empty and sendRequest still receives it.
                if (baseUrls.isEmpty()) {
                    LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
                } else {
                    for (String baseUrl : baseUrls) {
                        // A base B gives "B/api/public/clientlogin/resetpass"; two identical bases
                        // produce one entry.
                        String url = baseUrl + "/api/public/clientlogin/resetpass";
                        if (!urlList.contains(url)) {
                            urlList.add(url);
                        }
                    }
                }
                LogWrapper.info("MUM_LoginNetworkHelper", "getResetPasswordUrl: url = " + urlList);

                LoginNetworkImpl networkImpl = loginManager.network;
                ResetPasswordCallback callback = new ResetPasswordCallback(loginManager);
                LogWrapper.info("MUM_LoginNetworkImpl", "resetPassword() called with: urlList size = " + urlList.size()
                        + "], callback = [" + callback + "]");
                networkImpl.sendRequest(40001001, urlList, params, callback);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the loading dialog and the result listener from outliving the view.
        LoginManager.LoginManagerHolder.instance.unregisterCallback2(loginCallback);
        dismissLoading();
    }

    /**
     * Sets the field to null after dismissing, so a second call does nothing; any exception from
     * dismiss is ignored.
     */
    private void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The body is empty, so this fragment does no work of its own when back is pressed.
     */
    @Override
    public void onBackPressed() {
    }
}
