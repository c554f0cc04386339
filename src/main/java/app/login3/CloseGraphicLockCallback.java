/*
 * Forwards a close-gesture-password result to the main handler as message 106, with the return
 * code in arg1 and 106 again in arg2; the response text is not passed on.
 */
package app.login3;

import android.os.Message;

import app.log.LogWrapper;
import app.login.LoginNetworkImpl;

/**
 * 关闭手势密码后回调
 */
public class CloseGraphicLockCallback implements LoginNetworkImpl.ResultCallback {
  public final LoginManager manager;

  public CloseGraphicLockCallback(LoginManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(int retCode, String msg) {
    LogWrapper.info("MUM_LoginManagerV2", "closeGraphicLock requestFinish: ");
    Message message = manager.mainHandler.obtainMessage();
    message.what = 106;
    message.arg1 = retCode;
    message.arg2 = 106;
    manager.mainHandler.sendMessage(message);
  }
}
