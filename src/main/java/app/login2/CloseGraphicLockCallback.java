/*
 * Relays the close-graphic-lock result to the manager's handler as message 1011 with the code in
 * arg1; LoginHandler hands arg2 (106) to secondary listeners as the request step, and the response
 * text is dropped.
 */
package app.login2;

import android.os.Message;

import app.log.LogWrapper;
import app.login.LoginNetworkImpl.ResultCallback;

public class CloseGraphicLockCallback implements ResultCallback {

    public final LoginManager loginManager;

    public CloseGraphicLockCallback(LoginManager manager) {
        this.loginManager = manager;
    }

    @Override
    public void onResult(int retCode, String retSyncMsg) {
        LogWrapper.info("MUM_LoginManagerV1", "closeGraphicLock requestFinish");
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1011;
        msg.arg1 = retCode;
        msg.arg2 = 106;
        this.loginManager.handler.sendMessage(msg);
    }
}
