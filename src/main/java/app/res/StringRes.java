/*
 * Re-exports three R.string ids from the app's resources as constants, so callers can use them
 * without importing R.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * string resources (app R).
 */
public final class StringRes {
    public static final int wework_login_err_msg = R.string.wework_login_err_msg;
    public static final int authorization_fail = R.string.authorization_fail;
    public static final int user_cancels = R.string.user_cancels;

    private StringRes() {
    }
}
