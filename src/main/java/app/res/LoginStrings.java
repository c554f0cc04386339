/*
 * Re-exports the string resource ids of the sign-in, password and fingerprint screens from R, for
 * callers to pass to getString or similar. Each value is the R id itself, not the text.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * string resources of the sign-in screens (app R).
 */
public final class LoginStrings {
    /**
     * The account_check and account_checking entries cover a failed check, a check in progress,
     * its confirm and content strings, and a rejection with its own title and content.
     */
    public static final int account_check_fail = R.string.account_check_fail;
    public static final int account_checking = R.string.account_checking;
    public static final int account_checking_confirm = R.string.account_checking_confirm;
    public static final int account_checking_content = R.string.account_checking_content;
    public static final int account_checking_reject_content = R.string.account_checking_reject_content;
    public static final int account_checking_reject_title = R.string.account_checking_reject_title;
    public static final int account_hint = R.string.account_hint;
    public static final int app_name = R.string.app_name;
    public static final int cancel_set_finger = R.string.cancel_set_finger;
    /**
     * check_graphic holds a failure message and a success message side by side.
     */
    public static final int check_graphic_fail = R.string.check_graphic_fail;
    public static final int check_graphic_success = R.string.check_graphic_success;
    /**
     * The enter_account_password pair is a length error and a general tip.
     */
    public static final int enter_account_password_length_error = R.string.enter_account_password_length_error;
    public static final int enter_account_password_tips = R.string.enter_account_password_tips;
    public static final int first_login_tips = R.string.first_login_tips;
    public static final int login_failed = R.string.login_failed;
    public static final int login_loading = R.string.login_loading;
    /**
     * The three protocol tip parts and the text entry are separate ids, so each of their texts
     * comes from its own resource.
     */
    public static final int login_protocols_tips_p1 = R.string.login_protocols_tips_p1;
    public static final int login_protocols_tips_p2 = R.string.login_protocols_tips_p2;
    public static final int login_protocols_tips_p3 = R.string.login_protocols_tips_p3;
    public static final int login_protocols_tips_text = R.string.login_protocols_tips_text;
    public static final int login_sso_params_error = R.string.login_sso_params_error;
    public static final int login_success = R.string.login_success;
    public static final int modify_password_loading = R.string.modify_password_loading;
    public static final int other_login_disabled_toast = R.string.other_login_disabled_toast;
    public static final int password_hint = R.string.password_hint;
    public static final int password_two_hint = R.string.password_two_hint;
    /**
     * The reset_password tips come one per password rule (digits, length, lower case, same as old,
     * same as each other, special characters and upper case), with a general error tip before
     * them.
     */
    public static final int reset_password_digital_tips = R.string.reset_password_digital_tips;
    public static final int reset_password_error_tips = R.string.reset_password_error_tips;
    public static final int reset_password_length_tips = R.string.reset_password_length_tips;
    public static final int reset_password_lower_case_tips = R.string.reset_password_lower_case_tips;
    public static final int reset_password_same_as_old_tips = R.string.reset_password_same_as_old_tips;
    public static final int reset_password_same_tips = R.string.reset_password_same_tips;
    public static final int reset_password_special_char_tips = R.string.reset_password_special_char_tips;
    public static final int reset_password_upper_case_tips = R.string.reset_password_upper_case_tips;
    public static final int set_company_address = R.string.set_company_address;
    /**
     * The fingerprint error-count tip comes in two forms, one for the main screen and one for
     * settings.
     */
    public static final int set_finger_error_count_tips_from_main = R.string.set_finger_error_count_tips_from_main;
    public static final int set_finger_error_count_tips_from_setting = R.string.set_finger_error_count_tips_from_setting;
    public static final int set_finger_success = R.string.set_finger_success;
    /**
     * Two parallel dialogs, system fingerprint not set and set, each have a title, content, ok and
     * cancel string.
     */
    public static final int set_finger_system_not_set_dialog_cancel = R.string.set_finger_system_not_set_dialog_cancel;
    public static final int set_finger_system_not_set_dialog_content = R.string.set_finger_system_not_set_dialog_content;
    public static final int set_finger_system_not_set_dialog_ok = R.string.set_finger_system_not_set_dialog_ok;
    public static final int set_finger_system_not_set_dialog_title = R.string.set_finger_system_not_set_dialog_title;
    public static final int set_finger_system_set_dialog_cancel = R.string.set_finger_system_set_dialog_cancel;
    public static final int set_finger_system_set_dialog_content = R.string.set_finger_system_set_dialog_content;
    public static final int set_finger_system_set_dialog_ok = R.string.set_finger_system_set_dialog_ok;
    public static final int set_finger_system_set_dialog_title = R.string.set_finger_system_set_dialog_title;
    public static final int set_pin_code = R.string.set_pin_code;
    public static final int set_secondary_check_title = R.string.set_secondary_check_title;
    /**
     * The third_login entries cover a browser error, a button error and a tip.
     */
    public static final int third_login_browser_error = R.string.third_login_browser_error;
    public static final int third_login_btn_error = R.string.third_login_btn_error;
    public static final int third_login_tips = R.string.third_login_tips;

    /**
     * No instances are made; the class only holds constants.
     */
    private LoginStrings() {
    }
}
