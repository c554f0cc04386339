/*
 * Passes a ticket-request result unchanged to the main handler as message 110, the code
 * BypassTicketCallback also uses, with the return code in arg1 and the raw response in obj.
 */
package app.login3;

import android.os.Message;

import logger.AppLogger;
import app.login.LoginNetworkImpl;

/**
 * 请求 Ticket 后回调
 */
public class IoaTicketCallback implements LoginNetworkImpl.ResultCallback {
  public final LoginManager manager;

  public IoaTicketCallback(LoginManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(int retCode, String retObj) {
    AppLogger.log(1, "MUM_LoginManagerV2", "newIOAGetTicket, onFinish, retCode: " + retCode);
    Message message = manager.mainHandler.obtainMessage();
    message.what = 110;
    message.arg1 = retCode;
    message.obj = retObj;
    manager.mainHandler.sendMessage(message);
  }
}
