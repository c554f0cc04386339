/*
 * Relays the SSO login result to the manager's handler as message 1017, with the code in arg1 and
 * the account message in obj; LoginHandler processes it like a login result and then records the
 * login type.
 */
package app.login2;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkImpl.ResultCallback;

public class LoginBySsoCallback implements ResultCallback {

    public final LoginManager loginManager;

    public LoginBySsoCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResult(int retCode, String retAccountMsg) {
        DebugLog.debug("loginBySSOAuth onFinish: retCode = ", retCode, "MUM_LoginManagerV1");
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1017;
        msg.arg1 = retCode;
        msg.obj = retAccountMsg;
        this.loginManager.handler.sendMessage(msg);
    }
}
