/*
 * Forwards the ticket validity check result to the login manager's handler as message 1015, with
 * the return code in arg1 and the raw account message in obj, which LoginHandler then parses and
 * acts on.
 */
package app.login2;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkImpl.ResultCallback;

public class CheckTicketCallback implements ResultCallback {

    public final LoginManager loginManager;

    public CheckTicketCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResult(int retCode, String retAccountMsg) {
        DebugLog.debug("checkTicketValid onFinish: retCode = ", retCode, "MUM_LoginManagerV1");
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1015;
        msg.arg1 = retCode;
        msg.obj = retAccountMsg;
        this.loginManager.handler.sendMessage(msg);
    }
}
