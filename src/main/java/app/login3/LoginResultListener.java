/*
 * Listens once for a login result and ties it back to H5LoginController. On its first result it
 * unregisters itself from LoginManager. On code 0 it copies the user's bypass mode into
 * controller.loggedIn. If a login was pending, it also clears that flag and sends type 100 with
 * code 0.
 */
package app.login3;

import android.os.Bundle;

public class LoginResultListener implements LoginResultCallback {
    public final H5LoginController controller;

    public LoginResultListener(H5LoginController h5LoginController) {
        this.controller = h5LoginController;
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
        loginManager.unregisterCallback3(this);
        if (bundle.getInt("key_login_code") == 0) {
            controller.loggedIn = loginManager.userInfo.bypassMode;
            if (controller.loginPending) {
                controller.loginPending = false;
                loginManager.sendLoginData(100, 0, "[miniIAM] MUM_H5LoginController");
            }
        }
    }
}
