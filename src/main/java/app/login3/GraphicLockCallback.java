/*
 * Forwards the graphic-lock reply to the login manager's handler. The body is parsed by
 * parseGraphicData and posted as message 105 with retCode in arg1, even when the request failed.
 * LoginManagerHandler keeps the data only for retCode 0 and only after 120000 ms have passed since
 * the last login request.
 */
package app.login3;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkHelper;
import app.login.LoginNetworkImpl;

public class GraphicLockCallback implements LoginNetworkImpl.ResultCallback {
    public final LoginManager loginManager;

    public GraphicLockCallback(LoginManager loginManager2) {
        this.loginManager = loginManager2;
    }

    @Override
    public void onResult(int retCode, String json) {
        String str = "MUM_LoginManagerV2";
        DebugLog.logValue("getGraphicLock onFinish: retCode = ", retCode, str);
        String parseGraphicData = LoginNetworkHelper.Holder.instance.parseGraphicData(json);
        Message obtainMessage = loginManager.mainHandler.obtainMessage();
        obtainMessage.what = 105;
        obtainMessage.arg1 = retCode;
        obtainMessage.obj = parseGraphicData;
        loginManager.mainHandler.sendMessage(obtainMessage);
    }
}
