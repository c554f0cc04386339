/*
 * Relays the set-graphic-lock result to the manager's handler as message 1007 with the code in
 * arg1; LoginHandler gives arg2 (102) to secondary listeners as the request step and ignores the
 * response text.
 */
package app.login2;

import android.os.Message;

import app.log.LogWrapper;
import app.login.LoginNetworkImpl.ResultCallback;

public class SetGraphicLockCallback implements ResultCallback {

    public final LoginManager loginManager;

    public SetGraphicLockCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResult(int retCode, String retSyncMsg) {
        LogWrapper.info("MUM_LoginManagerV1", "setGraphicLock requestFinish: ");
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1007;
        msg.arg1 = retCode;
        msg.arg2 = 102;
        this.loginManager.handler.sendMessage(msg);
    }
}
