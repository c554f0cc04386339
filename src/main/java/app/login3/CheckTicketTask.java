/*
 * Validates a login ticket against the server in a Runnable. It fails fast through sendLoginData
 * type 102 when the device id is empty or the ticket's MD5 matches the stored invalid hash. Next
 * it applies a 10-second debounce kept in manager.lastTicketCheckTime. It then submits a
 * CheckTicketValidV2Task to the thread pool, whose callback posts message 108 to the main handler.
 */
package app.login3;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.List;

import app.log.LogWrapper;
import logger.AppLogger;
import app.login.CheckTicketValidV2Task;
import app.login.LoginNetworkHelper;
import app.login.LoginNetworkImpl;

/**
 * 校验 Ticket 合规性
 */
public class CheckTicketTask implements Runnable {
  public final LoginManager manager;
  public final String ticket;
  /**
   * Skips only the debounce; the device-id and invalid-ticket checks still apply.
   */
  public final boolean forceCheck;
  public final String logoutDetails;

  public CheckTicketTask(LoginManager manager, String ticket, boolean forceCheck, String logoutDetails) {
    this.manager = manager;
    this.ticket = ticket;
    this.forceCheck = forceCheck;
    this.logoutDetails = logoutDetails;
  }

  @Override
  public void run() {
    // mid为空时直接返回无效票据信息
    if (TextUtils.isEmpty(app.login.LoginManager.Holder.instance.deviceId)) {
      // Type 102 with code 1 makes sendLoginData call reportLogout with this message, which is cut
      // at the colon to "user mid is empty".
      manager.sendLoginData(102, 1, "user mid is empty:0");
      LogWrapper.info("MUM_LoginManagerV2", "checkTicketValid mid is null 不检测");
      return;
    }

    if (manager.isInvalidTicket(ticket)) {
      LogWrapper.info("MUM_LoginManagerV2", "checkTicketValid current login data is match InvalidTicketMd5, 登录数据已过期");
      manager.sendLoginData(102, 1, "TicketInvalid");
      return;
    }

    // 检查票据添加防抖动时间，避免短时间多次利用验证票据时重复请求
    long now = System.currentTimeMillis();
    // Example: a last check at 1000 ms and now at 8000 ms gives 7000, under 10000, so this returns
    // unless forced; the field starts at 0, so the first check always proceeds.
    if ((now - manager.lastTicketCheckTime < 10_000) && !forceCheck) {
      AppLogger.log(2, "MUM_LoginManagerV2", "checkTicketValid 请求间隔时间小于10秒，不发起!");
      return;
    }
    // Stamped before the request is sent, so a failed request still blocks unforced checks for 10
    // seconds.
    manager.lastTicketCheckTime = now;

    LoginNetworkHelper networkHelper = LoginNetworkHelper.Holder.instance;
    String checkTicketParams = networkHelper.getCheckTicketParams(ticket, "checkTicketValid");
    AppLogger.log(1, "MUM_LoginNetworkHelper", "getCheckTicketUrl");
    List<String> urlList = networkHelper.getUrlsForApi("/api/v1/Auth/GetStatusTicketV1");
    AppLogger.log(1, "MUM_LoginNetworkHelper", "getCheckTicketUrl, url = " + urlList);
    LoginNetworkImpl networkImpl = manager.httpClient;
    LoginNetworkImpl.ResultCallback checkTicketValidCallback = new LoginNetworkImpl.ResultCallback() {
      @Override
      public void onResult(int retCode, String retObj) {
        int connLinkCode = 0;
        // arg2 is 10008 only when logoutDetails starts with "SmallTicketRetLogout", otherwise 0; a
        // null value is allowed.
        if (logoutDetails != null && logoutDetails.startsWith("SmallTicketRetLogout")) {
          connLinkCode = 10008;
        }
        Message message = manager.mainHandler.obtainMessage();
        message.what = 108;
        message.arg1 = retCode;
        message.arg2 = connLinkCode;
        message.obj = retObj;
        manager.mainHandler.sendMessage(message);
      }
    };
    LogWrapper.info("MUM_LoginNetworkImpl", "checkTicketValidV2, called with: urlList size = " + urlList.size()
        + "], params = [" + checkTicketParams + "], callback = [" + checkTicketValidCallback + "]");
    ServiceManager.with(ContextHolder.a).getService(IThreadPool.class)
        .execute(new CheckTicketValidV2Task(networkImpl, checkTicketValidCallback, urlList, checkTicketParams), "checkTicketValidV2", 1);
  }
}
