/*
 * Relays the logout request result to the manager's handler as message 1004; LoginHandler clears
 * local session data on that message, whatever the return code in arg1 says.
 */
package app.login2;

import android.os.Message;

import logger.AppLogger;
import app.login.LoginNetworkImpl.ResultCallback;

public class LogoutCallback implements ResultCallback {

    public final LoginManager loginManager;

    public LogoutCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResult(int retCode, String retAccountMsg) {
        AppLogger.log(1, "MUM_LoginManagerV1", "logout, retCode: " + retCode);
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1004;
        msg.arg1 = retCode;
        msg.obj = retAccountMsg;
        this.loginManager.handler.sendMessage(msg);
    }
}
