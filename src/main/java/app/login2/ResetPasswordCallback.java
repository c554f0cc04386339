/*
 * Relays the password reset result to the manager's handler as message 1014; LoginHandler
 * processes it through the same handleLoginResult path as an account login, with the account
 * message in obj.
 */
package app.login2;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkImpl.ResultCallback;

public class ResetPasswordCallback implements ResultCallback {

    public final LoginManager loginManager;

    public ResetPasswordCallback(LoginManager manager) {
        this.loginManager = manager;
    }

    @Override
    public void onResult(int retCode, String retAccountMsg) {
        DebugLog.debug("resetPassword onFinish: retCode = ", retCode, "MUM_LoginManagerV1");
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1014;
        msg.arg1 = retCode;
        msg.obj = retAccountMsg;
        this.loginManager.handler.sendMessage(msg);
    }
}
