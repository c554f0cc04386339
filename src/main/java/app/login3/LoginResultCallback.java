/*
 * Receives a login outcome Bundle from LoginManagerHandler, holding key_login_code and
 * key_login_error_msg.
 */
package app.login3;

import android.os.Bundle;

/**
 * 登录结果的回调
 */
public interface LoginResultCallback {
    void onLoginResult(Bundle bundle);
}
