/*
 * Relays the account login result to the manager's handler as message 1012, with the code in arg1
 * and the account message in obj, which LoginManager.handleLoginResult then processes on the
 * handler thread.
 */
package app.login2;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkImpl.ResultCallback;

public class RequestAccountLoginCallback implements ResultCallback {

    public final LoginManager loginManager;

    public RequestAccountLoginCallback(LoginManager manager) {
        this.loginManager = manager;
    }

    @Override
    public void onResult(int retCode, String retAccountMsg) {
        DebugLog.debug("requestAccountLogin onFinish: retCode = ", retCode, "MUM_LoginManagerV1");
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1012;
        msg.arg1 = retCode;
        msg.obj = retAccountMsg;
        this.loginManager.handler.sendMessage(msg);
    }
}
