/*
 * Forwards a set-gesture-password result to the main handler as message 102, with the return code
 * in arg1 and 102 again in arg2; the response text is dropped.
 */
package app.login3;

import android.os.Message;

import debug.DebugLog;
import app.login.LoginNetworkImpl;

/**
 * 设置手势密码后回调
 */
public class SetGraphicLockCallback implements LoginNetworkImpl.ResultCallback {
  public final LoginManager manager;

  public SetGraphicLockCallback(LoginManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(int retCode, String msg) {
    DebugLog.d("setGraphicLock requestFinish: retCode = ", retCode, "MUM_LoginManagerV2");
    Message message = manager.mainHandler.obtainMessage();
    message.what = 102;
    message.arg1 = retCode;
    message.arg2 = 102;
    manager.mainHandler.sendMessage(message);
  }
}
