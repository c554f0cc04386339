/*
 * Follows the lifecycle of the login H5 page for LoginH5Opener and keeps the shared controller's
 * flags in step with it. Start marks a login as pending, unless a login already exists, in which
 * case both flags are cleared and the page is closed. Finish clears the pending flag.
 */
package app.login3;

import android.content.Intent;

import app.h5hook.ActivityLifecycleHandler;
import app.log.LogWrapper;

public class LoginCloseListener implements ActivityLifecycleHandler {

    public final LoginH5Opener host;

    public LoginCloseListener(LoginH5Opener host) {
        this.host = host;
    }

    @Override
    public boolean onStart(Intent intent) {
        H5LoginController h5LoginController = host.controller;
        // An existing login resets both flags. When host.reportCancel is set, it also reports the
        // login data. The return value true matches the log message about closing the page.
        if (h5LoginController.loggedIn) {
            h5LoginController.loggedIn = false;
            h5LoginController.loginPending = false;
            LogWrapper.error("[miniIAM] MUM_H5LoginController",
                    "close login h5 because it`s already login (may be bypass switch on / BypassMode)");
            if (host.reportCancel) {
                LoginManager.LoginManagerHolder.instance.sendLoginData(100, 0, "[miniIAM] MUM_H5LoginController");
            }
            return true;
        }
        // Returning false lets the page open normally while a login is pending.
        h5LoginController.loginPending = true;
        return false;
    }

    @Override
    public boolean onFinish() {
        host.controller.loginPending = false;
        return false;
    }
}
