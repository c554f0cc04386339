/*
 * Gathers the app's R string ids for the Feishu sign-in messages (authorization failure, missing
 * code, user cancel, parameter errors) in one holder. It is never instantiated.
 */
package larkres;

import com.tencent.ioa.R;

/**
 * string resources of the Feishu sign-in (app R).
 */
public final class LarkStrings {
    public static final int authorization_fail = R.string.authorization_fail;
    public static final int fail_to_get_vaild_code = R.string.fail_to_get_vaild_code;
    public static final int fail_to_jump_to_lark = R.string.fail_to_jump_to_lark;
    public static final int lark_empty_code = R.string.lark_empty_code;
    public static final int lark_login_err_msg = R.string.lark_login_err_msg;
    public static final int not_current_sdk_request = R.string.not_current_sdk_request;
    public static final int request_param_error = R.string.request_param_error;
    public static final int user_cancels = R.string.user_cancels;

    private LarkStrings() {
    }
}
