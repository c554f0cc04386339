/*
 * Runs a login screen with two ways in: a typed account and password sent when the next button is
 * tapped, and a single sign-on confirmation started from onCreate when the fragment arguments
 * carry sso_auth_code and state. Both ways build a JSON parameter string, turn every configured
 * base login URL into a list of endpoints with duplicates removed, and hand both to the shared
 * login manager's network object. Before each request, showLoadingAndLogin shows a loading dialog
 * and registers loginCallback. That callback sends the result to success, a forced password
 * change, a review-status dialog or an error toast, then unregisters itself and hides the dialog.
 * Text watchers and the agreement checkbox keep the next button enabled only while both fields
 * hold text and the agreement is checked, and a third button opens an external login URL in a
 * browser.
 */
package com.tencent.temm.mummodule.login.v1.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.vpn.service.LogUtils;
import app.vpn.service.Http2Codes;

import text.StringBuilders;

import errors.ErrorLogger;

import app.login.LoginNetworkHelper;
import app.login2.LoginManager;

import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.tmf.android.application.ContextHolder;

import app.login2.LoginBySsoCallback;
import app.login2.LoginResponse;
import app.login2.RequestAccountLoginCallback;

import app.netutil.CommonUtils;


import login.AccountDialog;
import login.MoreMenuDialog;

import listener.DialogClickListener;
import listener.DialogKeyListener;

import app.common.ActionSpan;
import app.common.DialogUtils;

import app.log.LogWrapper;

import app.util2.DeviceInfo2;
import app.util2.AppUtil;

import app.res.LayoutIds;
import app.res.LoginStrings;
import app.res.ResourceIds;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag, also passed to the login manager in onLoginSuccess and used when showCheckingDialog
     * logs an exception.
     */
    private static final String TAG = "MUM_AccountFragment";

    /**
     * Value of key_login_code that loginCallback treats as a successful login; any other code
     * falls through to the failure branches.
     */
    public static final int DEFAULT_CODE = 0;

    public EditText accountInput;

    public EditText passwordInput;

    public View nextButton;

    public CheckBox agreeCheckBox;

    /**
     * Trimmed account and password captured by onClick just before a typed login; the first-login
     * branch of loginCallback forwards them to the password change screen. Only onClick in this
     * class assigns them.
     */
    public String account;

    public String password;

    /**
     * Set by showLoadingAndLogin and set back to null by hideLoading, so a second hide finds
     * nothing to dismiss.
     */
    public Dialog loadingDialog;


    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.fragment_login_account, null);
        // This fragment is the click listener for the next button, checkbox, external login and
        // menu buttons, so onClick tells them apart by view id.
        nextButton = contentView.findViewById(ResourceIds.next_bt);
        nextButton.setOnClickListener(this);

        agreeCheckBox = (CheckBox) contentView.findViewById(ResourceIds.user_agree);
        agreeCheckBox.setOnClickListener(this);
        contentView.findViewById(ResourceIds.third_login_btn).setOnClickListener(this);

        accountInput = (EditText) contentView.findViewById(ResourceIds.account_view);
        // Watchers on both inputs re-evaluate the next button after every edit.
        accountInput.addTextChangedListener(accountWatcher);

        accountInput.setFocusable(true);
        accountInput.setFocusableInTouchMode(true);
        // The account field takes focus first, so typing starts there.
        accountInput.requestFocus();

        passwordInput = (EditText) contentView.findViewById(ResourceIds.password_view);
        passwordInput.addTextChangedListener(passwordWatcher);

        View moreMenuButton = contentView.findViewById(ResourceIds.more_menu_btn);
        moreMenuButton.setOnClickListener(this);

        /** 协议说明 */
        TextView loginProtocolTips = (TextView) contentView.findViewById(ResourceIds.login_protocols_tips);

        Context context = ContextHolder.b;

        String format = context.getString(LoginStrings.login_protocols_tips_text);
        String p1 = context.getString(LoginStrings.login_protocols_tips_p1);
        String p2 = context.getString(LoginStrings.login_protocols_tips_p2);
        String p3 = context.getString(LoginStrings.login_protocols_tips_p3);

        // The format string takes the three link texts as arguments; each link text is then
        // searched for in the result so a span can be attached over it.
        String txt = String.format(format, p1, p2, p3);

        SpannableString spannableString = new SpannableString(txt);
        // indexOf finds the first occurrence: for text "Read A and B and C" with p1 "A", the span
        // covers index 5 up to 6.
        int p1Index = txt.indexOf(p1);
        // The three ActionSpans differ only in their integer argument, 2, 3 and 4, one for each
        // link text.
        spannableString.setSpan(new ActionSpan(getContext(), 2),
                p1Index, p1Index + p1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int p2Index = txt.indexOf(p2);
        spannableString.setSpan(new ActionSpan(getContext(), 3),
                p2Index, p2Index + p2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int p3Index = txt.indexOf(p3);
        spannableString.setSpan(new ActionSpan(getContext(), 4),
                p3Index, p3Index + p3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginProtocolTips.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        loginProtocolTips.setMovementMethod(LinkMovementMethod.getInstance());

        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 发起SSO登录
        String ssoCode = "";
        String state = "";
        // Missing arguments leave both values empty, which the check below treats as a normal,
        // non-SSO start.
        if (getArguments() != null) {
            ssoCode = getArguments().getString("sso_auth_code", "");
            state = getArguments().getString("state", "");
        }
        // Without sso_auth_code and state the fragment just shows the normal account form; with
        // only one of them it reports the SSO parameters as wrong.
        if (TextUtils.isEmpty(ssoCode) && TextUtils.isEmpty(state)) {
            // do nothing
        } else {
            // Only one of the two values present: a parameter error toast is shown and no request
            // is sent.
            if (TextUtils.isEmpty(ssoCode) || TextUtils.isEmpty(state)) {
                CommonUtils.showToast(getContext(), getString(LoginStrings.login_sso_params_error), Toast.LENGTH_LONG);
                LogWrapper.info(TAG, "ssoLogin: ssoCode or state is empty.");
            } else {
                // The callback is registered here, before the request is posted below, so the
                // response always has a listener to reach while the view exists.
                showLoadingAndLogin();
                // Both manager singletons come from their holder classes; device_id is read from
                // the other LoginManager's holder.
                LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
                LoginNetworkHelper networkHelper = LoginNetworkHelper.Holder.instance;
                String defaultOs = "Android";
                LogWrapper.info("MUM_LoginNetworkHelper", "getSSOConfirmParams: ");
                String params;
                try {
                    JSONObject object = new JSONObject();
                    object.put("mac", networkHelper.nullToEmpty(DeviceInfo2.getMacAddress(ContextHolder.a)));
                    object.put("device_id", app.login.LoginManager.Holder.instance.deviceId);
                    object.put("host_name", networkHelper.nullToEmpty(DeviceInfo2.getDeviceAlias(ContextHolder.a)));
                    object.put("device_type", "Android");
                    // The timestamp is in whole seconds, so 5999 ms becomes "5".
                    object.put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000L));
                    String os = DeviceInfo2.getRomVersion();
                    // Falls back to "Android" when the ROM version is empty.
                    object.put("os", !TextUtils.isEmpty(os) ? os : defaultOs);
                    object.put("ip", CommonUtils.getLocalIpAddress());
                    object.put("sole_id", networkHelper.getSoleId());
                    object.put("sso_auth_code", ssoCode);
                    object.put("state", state);
                    params = object.toString();
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("getSSOConfirmParams : "), "MUM_LoginNetworkHelper");
                    // If building the JSON throws, params becomes "" and the request below is
                    // still sent.
                    params = "";
                }
                LogWrapper.info("MUM_LoginNetworkHelper", "getSSOConfirmParams params length = " + params.length());
                ArrayList<String> urls = new ArrayList<>();
                app.login.LoginManager loginModule = app.login.LoginManager.Holder.instance;
                ArrayList<String> baseUrls;
                // The base URL list is copied while holding the module's lock, so the loop below
                // walks a snapshot rather than a list that can change under it.
                synchronized (loginModule.lock) {
                    baseUrls = new ArrayList<>(loginModule.loginUrlList);
                }
                if (baseUrls.isEmpty()) {
                    LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
                } else {
                    // Appends the SSO confirm path to every base URL and skips repeats: two base
                    // URLs that yield the same full URL give one entry. An empty base list leaves
                    // urls empty, and the call below is still made.
                    for (String baseUrl : baseUrls) {
                        String url = Http2Codes.concat(baseUrl, "/api/public/clientlogin/sso_confirm");
                        if (!urls.contains(url)) {
                            urls.add(url);
                        }
                    }
                }
                LogWrapper.info("MUM_LoginNetworkHelper", "getSSOAuthUrl: url size = " + urls.size());
                // Hands the URL list and params to the manager's network object, together with an
                // SSO callback built on the same manager.
                loginManager.network.accountLogin2(urls, params, new LoginBySsoCallback(loginManager));
            }
        }
    }


    /**
     * Call before sending a request: it shows the loading dialog and registers loginCallback,
     * which loginCallback itself and onDestroyView later undo. Each call replaces loadingDialog
     * with a new dialog.
     */
    public final void showLoadingAndLogin() {
        loadingDialog = DialogUtils.createLoadingDialog(getContext(), getString(LoginStrings.login_loading));
        loadingDialog.show();
        LoginManager.LoginManagerHolder.instance.registerCallback2(loginCallback);
    }


    /** 登录请求回调 */
    public final app.login.LoginManager.LoginFailureCallback loginCallback = new app.login.LoginManager.LoginFailureCallback() {
        @Override
        public void onFailure(Bundle bundle) {
            // key_login_code decides success; key_login_error_msg holds the raw response text,
            // which is parsed into LoginResponse and also forwarded to the password change screen.
            int retCode = bundle.getInt("key_login_code");
            String respMsg = bundle.getString("key_login_error_msg");
            LogWrapper.info(TAG, "request:  retCode = " + retCode + ", respMsg = " + respMsg);

            LoginResponse respData = LoginResponse.parse(respMsg);
            LogUtils.appendLog(new StringBuilder("respData = "), respData != null ? respData.toString() : "null", TAG);
            // Branches are tested in order, so errorCode 20 wins over the review checks, and
            // status is read only when the parsed retCode is 0 and data is present.
            if (retCode == DEFAULT_CODE) {//登录成功
                onLoginSuccess();
                CommonUtils.showToast(ContextHolder.a, getString(LoginStrings.login_success), Toast.LENGTH_LONG);
            } else if (respData != null && respData.errorCode == 20) {//首次登录提示修改密码
                // First-login case: opens the password change fragment inside
                // CommonFragmentActivity with request code 1001, passing the account, password and
                // raw response plus the jump flags.
                CommonUtils.showToast(ContextHolder.a, getString(LoginStrings.first_login_tips), Toast.LENGTH_LONG);
                Bundle jumpParams = new Bundle();
                jumpParams.putBoolean("key_add_to_back_stack", true);
                jumpParams.putBoolean("key_need_check_repeat", true);
                Bundle localBundle1 = new Bundle();
                localBundle1.putString("key_user_id", account);
                localBundle1.putString("key_password", password);
                localBundle1.putString("key_last_response_data", respMsg);
                String fragmentName = ModifyPasswordFragment.class.getName();
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CommonFragmentActivity.class);
                    intent.putExtra("key_fragment_name", fragmentName);
                    intent.putExtra("key_frag_param", localBundle1);
                    intent.putExtra("key_jump_param", jumpParams);
                    startActivityForResult(intent, 1001);
                }
                // The current activity is finished 50 ms after the launch is requested, not at
                // once; finishing is skipped if the activity is gone or already finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }, 50);
            } else if (respData != null && respData.retCode == 0 && respData.data != null && respData.data.status == -5) {
                // 审核中
                String title = getString(LoginStrings.account_checking);
                // Statuses -5 and -6 both go through showCheckingDialog with the same button text;
                // only the title and message differ.
                String desc = getString(LoginStrings.account_checking_content);
                String btn = getString(LoginStrings.account_checking_confirm);
                showCheckingDialog(AccountLoginFragment.this, title, desc, btn);
            } else if (respData != null && respData.retCode == 0 && respData.data != null && respData.data.status == -6) {
                // 审核未通过
                String title = getString(LoginStrings.account_checking_reject_title);
                String desc = getString(LoginStrings.account_checking_reject_content);
                String btn = getString(LoginStrings.account_checking_confirm);
                showCheckingDialog(AccountLoginFragment.this, title, desc, btn);
            } else {
                // getErrorMsg returns "" when the response could not be parsed, and the generic
                // login_failed text is shown in its place.
                String message = getErrorMsg(respData);
                CommonUtils.showToast(ContextHolder.a, (TextUtils.isEmpty(message) ? getString(LoginStrings.login_failed) : message),
                        Toast.LENGTH_LONG);
            }

            // Runs after every branch, so the callback handles one result and the loading dialog
            // closes on success as well as on failure.
            LoginManager.LoginManagerHolder.instance.unregisterCallback2(loginCallback);
            hideLoading();
        }
    };

    /**
     * 获取账号检测失败信息
     */
    private String getErrorMsg(LoginResponse respData) {
        // The server's msg is shown only for errorCodes 15, 16, 24, 25 and 26. Any other parsed
        // response gets the generic account_check_fail text, and a null response gives "". For
        // example, errorCode 16 with msg "X" returns "X".
        String message = "";
        if (respData != null && (respData.errorCode == 15 || respData.errorCode == 16
                || respData.errorCode == 24 || respData.errorCode == 25 || respData.errorCode == 26)) {
            message = respData.msg;
        } else if (respData != null) {
            message = getString(LoginStrings.account_check_fail);
        }
        return message;
    }

    /**
     * Static and takes the fragment explicitly; it returns without showing anything when the
     * fragment has no activity or the activity is destroyed, because the dialog is built on that
     * activity.
     */
    public static void showCheckingDialog(AccountLoginFragment context, String title, String desc, String btn) {
        if (context.getActivity() == null || context.getActivity().isDestroyed()) {
            return;
        }
        AccountDialog dialog = new AccountDialog(context.getActivity());
        dialog.title = title;
        dialog.message = desc;
        dialog.hint = btn;
        dialog.listener = new DialogClickListener(context, dialog);

        try {
            // Back presses and outside touches cannot cancel the dialog through the default paths;
            // key events go to DialogKeyListener. Exceptions from these calls or from show are
            // logged and swallowed.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogKeyListener(context));
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("showAccountDialog exception : "), TAG);
        }
    }

    /**
     * Safe to call repeatedly, because the field is set to null after dismiss; exceptions from
     * dismiss are ignored.
     */
    private void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            // do nothing
        }
    }


    private void onLoginSuccess() {
        // Reports the result through the login manager before closing the hosting activity, unless
        // that activity is gone or already finishing.
        LoginManager.LoginManagerHolder.instance.sendLoginRetResult(100, 0, TAG);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public final TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks only this field: an empty trimmed value disables the button at once;
            // otherwise updateNextButton checks the checkbox and both fields together.
            String value = app.zennerex.CommonUtils.trimToEmpty(s.toString());
            if (TextUtils.isEmpty(value) || value.length() < 1) {
                nextButton.setEnabled(false);
            } else {
                updateNextButton();
            }
        }
    };

    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the account watcher, applied to the password text.
            String value = app.zennerex.CommonUtils.trimToEmpty(s.toString());
            if (TextUtils.isEmpty(value) || value.length() < 1) {
                nextButton.setEnabled(false);
            } else {
                updateNextButton();
            }
        }
    };

    public final void updateNextButton() {
        // Enables next only when the agreement is checked, the account is non-empty and the
        // password is non-empty; the first failed check disables the button and returns.
        if (!agreeCheckBox.isChecked()) {
            nextButton.setEnabled(false);
            return;
        }
        String account = this.getAccount();
        if (account == null || account.length() < 1) {
            nextButton.setEnabled(false);
            return;
        }
        String password = this.getPassword();
        if (password == null || password.length() < 1) {
            nextButton.setEnabled(false);
            return;
        }
        nextButton.setEnabled(true);
    }

    public final String getAccount() {
        // Returns null for a missing view or empty text, otherwise the trimToEmpty result, so
        // callers handle both null and empty strings.
        if (accountInput == null || TextUtils.isEmpty(accountInput.getText())) {
            return null;
        }
        return app.zennerex.CommonUtils.trimToEmpty(accountInput.getText().toString());
    }

    public final String getPassword() {
        if (passwordInput == null || TextUtils.isEmpty(passwordInput.getText())) {
            return null;
        }
        // Same contract as getAccount, applied to the password field.
        return app.zennerex.CommonUtils.trimToEmpty(passwordInput.getText().toString());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes loginCallback and closes the dialog when the view is torn down, so a later
        // response does not reach this fragment through that registration.
        LoginManager.LoginManagerHolder.instance.unregisterCallback2(loginCallback);
        hideLoading();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Repeats the text checks of updateNextButton, then adds a length limit before any request
        // is built.
        if (v.getId() == ResourceIds.next_bt) {
            account = getAccount();
            password = getPassword();
            // Empty input clears both fields, restores both hints and disables the button, so the
            // user enters both again.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                accountInput.setText("");
                accountInput.setHint(ContextHolder.b.getString(LoginStrings.account_hint));

                passwordInput.setText("");
                passwordInput.setHint(ContextHolder.b.getString(LoginStrings.password_hint));
                CommonUtils.showToast(getContext(), getString(LoginStrings.enter_account_password_tips), Toast.LENGTH_LONG);
                nextButton.setEnabled(false);
                return;
            }
            // The limit applies after trimming: 100 characters pass, while 101 in either field
            // shows the length error and disables next.
            if (account.length() > 100 || password.length() > 100) {
                CommonUtils.showToast(getContext(), getString(LoginStrings.enter_account_password_length_error), Toast.LENGTH_LONG);
                nextButton.setEnabled(false);
                return;
            }
            // The loading dialog and callback come first, so progress is visible while the
            // parameters and URLs are prepared.
            showLoadingAndLogin();
            LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
            LogWrapper.info("MUM_LoginManagerV1",
                    "requestAccountLogin() called with: account = [" + account + "], password.length() = ["
                    + password.length() + "]");
            LoginNetworkHelper networkHelper = LoginNetworkHelper.Holder.instance;
            String params;
            try {
                // The third argument is passed as true; on any exception params becomes "" and the
                // request is still sent.
                params = networkHelper.getLoginJsonObject2(account, password, true).toString();
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("getAccountLoginParams : "), "MUM_LoginNetworkHelper");
                params = "";
            }
            LogWrapper.info("MUM_LoginNetworkHelper", "getAccountLoginParams params = " + params.length());
            ArrayList<String> urls = new ArrayList<>();
            app.login.LoginManager loginModule = app.login.LoginManager.Holder.instance;
            ArrayList<String> baseUrls;
            // The same locked snapshot of base URLs as in the SSO path.
            synchronized (loginModule.lock) {
                baseUrls = new ArrayList<>(loginModule.loginUrlList);
            }
            if (baseUrls.isEmpty()) {
                LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
            } else {
                // The same expansion as the SSO path, using the account_login path and skipping
                // duplicates.
                for (String baseUrl : baseUrls) {
                    String url = Http2Codes.concat(baseUrl, "/api/public/clientlogin/account_login");
                    if (!urls.contains(url)) {
                        urls.add(url);
                    }
                }
            }
            LogWrapper.info("MUM_LoginNetworkHelper", "getAccountLoginUrl: url = " + urls.size());
            loginManager.network.accountLogin2(urls, params, new RequestAccountLoginCallback(loginManager));
        } else if (v.getId() == ResourceIds.user_agree) {
            // Toggling the checkbox reruns the enable check, since the watchers fire only on text
            // edits.
            updateNextButton();
        } else if (v.getId() == ResourceIds.more_menu_btn) {
            FragmentActivity activity = getActivity();

            // The menu dialog is created from the current activity and shown at once.
            MoreMenuDialog dialog = new MoreMenuDialog(activity);
            dialog.show();
        } else if (v.getId() == ResourceIds.third_login_btn) {
            // 外部登录
            if (!agreeCheckBox.isChecked()) {
                //协议不勾选就直接弹出提示
                CommonUtils.showToast(ContextHolder.a, getString(LoginStrings.other_login_disabled_toast), Toast.LENGTH_LONG);
                return;
            }

            LoginNetworkHelper networkHelper = LoginNetworkHelper.Holder.instance;
            LogWrapper.info("MUM_LoginNetworkHelper", "getOuterLoginUrl: ");
            // The string returned for the inner login path is what the browser opens; an empty
            // result shows third_login_btn_error and opens nothing.
            String loginUrl = networkHelper.buildLoginParams("/api/public/clientlogin/inner");
            LogWrapper.info("MUM_LoginNetworkHelper", "getOuterLoginUrl loginUrl length = " + loginUrl.length());
            if (TextUtils.isEmpty(loginUrl)) {
                LogWrapper.info(TAG, "openOuterBrowser: \u767b\u5f55\u5730\u5740\u4e3a\u7a7a");
                CommonUtils.showToast(getContext(), getString(LoginStrings.third_login_btn_error), Toast.LENGTH_LONG);
            } else {
                StringBuilders.logConcat("openOuterBrowser login url is ok, loginUrl = ", loginUrl, TAG);
                try {
                    // Opens the URL with a VIEW intent. If parsing or starting it throws, for
                    // example when no app can handle the intent, the URL is copied to the
                    // clipboard under the label ssourl and shown in a toast after the browser
                    // error text.
                    Uri uri = Uri.parse(loginUrl);
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                    CommonUtils.showToast(getContext(), getString(LoginStrings.third_login_tips), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogWrapper.info(TAG, "openOuterBrowser err: " + Log.getStackTraceString(e));
                    // 无法打开浏览器时把登录地址复制到剪贴板
                    ((ClipboardManager) ContextHolder.b.getApplicationContext().getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("ssourl", loginUrl));
                    AppUtil.showToast(ContextHolder.b.getString(LoginStrings.third_login_browser_error) + loginUrl, 1);
                }
            }
        }
    }
}
