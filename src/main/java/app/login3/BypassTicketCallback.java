/*
 * Turns a ticket.bypass response into a login record for the main handler. Only ret 0 with
 * ByPassSwitch 1 and a non-empty Ticket leads to a result: the data object is filled with identity
 * fields and posted as message 110. Every other outcome ends with at most a log line.
 */
package app.login3;

import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

import app.log.LogWrapper;
import app.login.LoginNetworkImpl;

/**
 * 请求 ticket.bypass 后回调
 */
public class BypassTicketCallback implements LoginNetworkImpl.ResultCallback {
  /**
   * Identity values captured when the bypass request is made; they are used only when the
   * singleton's userInfo lacks an id, menuId or userId.
   */
  public final LoginManager manager;
  public final String id;
  public final String menuId;
  public final String userId;
  public final String userName;
  public final String deviceId;

  public BypassTicketCallback(LoginManager manager,
                              String id, String menuId, String userId, String userName, String deviceId) {
    this.manager = manager;
    this.id = id;
    this.menuId = menuId;
    this.userId = userId;
    this.userName = userName;
    this.deviceId = deviceId;
  }

  @Override
  public void onResult(int retCode, String retObj) {
    if (TextUtils.isEmpty(retObj)) {
      LogWrapper.info("MUM_LoginManagerV2", "BypassMode: getBypassTicket, onFinish, jsonData is null or not json !");
      return;
    }

    try {
      JSONObject resp = new JSONObject(retObj);
      // A missing "ret" defaults to 1, so such a response counts as failure and nothing is posted.
      int retCodeReal = resp.optInt("ret", 1);

      if (retCodeReal == 0) {
        // "data" is read as JSON text; if it is absent, optString gives an empty string, the
        // JSONObject constructor throws, and the catch below drops the response.
        JSONObject data = new JSONObject(resp.optString("data"));
        final int bypassSwitch = data.optInt("ByPassSwitch", 0);
        if (bypassSwitch == 1) {
          final String ticket = data.optString("Ticket", "");

          if (!TextUtils.isEmpty(ticket)) {
            LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
            String userIdTemp = loginManager.userInfo.id + "";
            String menuIdTemp = loginManager.userInfo.menuId;
            String userIdOne = loginManager.userInfo.userId;
            String userNameTemp = loginManager.userInfo.userName;
            // If any one of these three fields is empty, all four values are replaced together, so
            // the record never mixes identities from the two sources.
            if (TextUtils.isEmpty(userIdTemp) || TextUtils.isEmpty(menuIdTemp) || TextUtils.isEmpty(userIdOne)) {
              userIdTemp = id;
              menuIdTemp = menuId;
              userIdOne = userId;
              userNameTemp = userName;
            }

            data.putOpt("MenuId", menuIdTemp);
            data.putOpt("DeviceId", deviceId);
            data.putOpt("DeviceType", "android");
            data.putOpt("TicketType", 0);
            data.putOpt("Id", userIdTemp);
            data.putOpt("UserId", userIdOne);
            data.putOpt("UserName", userNameTemp);
            data.putOpt("Status", 0);
            data.putOpt("Ticket", ticket);
            data.putOpt("Source", "0");

            // reset data
            resp.remove("data");
            resp.putOpt("data", data);

            LogWrapper.info("MUM_LoginManagerV2",
                "BypassMode: getBypassTicket, onFinish, bypass switch ON");
            // Uses the same what code 110 as IoaTicketCallback, with arg1 always 0 on this path.
            Message message = manager.mainHandler.obtainMessage();
            message.what = 110;
            message.arg1 = retCodeReal;
            message.obj = resp.toString();
            manager.mainHandler.sendMessage(message);
          }
        }
      }
    } catch (Exception e) {
    }
  }
}
