/*
 * Turns the get-graphic-lock response into sync data and posts it as message 1010, so LoginHandler
 * can store it on the handler's looper thread.
 */
package app.login2;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkHelper;
import app.login.LoginNetworkImpl.ResultCallback;

public class GetGraphicLockCallback implements ResultCallback {

    public final LoginManager loginManager;

    public GetGraphicLockCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResult(int retCode, String retSyncMsg) {
        DebugLog.debug("getGraphicLock onFinish: retCode = ", retCode, "MUM_LoginManagerV1");
        // Parsed before posting, so obj carries only the extracted graphic data, which
        // LoginHandler treats as the lock being off when it is empty.
        String syncData = LoginNetworkHelper.Holder.instance.parseGraphicData(retSyncMsg);
        Message msg = this.loginManager.handler.obtainMessage();
        msg.what = 1010;
        msg.arg1 = retCode;
        msg.obj = syncData;
        this.loginManager.handler.sendMessage(msg);
    }
}
