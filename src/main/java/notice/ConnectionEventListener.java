/*
 * Turns tunnel connection callbacks and event callbacks into NoticeService calls, each tagged with
 * a fresh sequence number from the owner. A connection error maps to event code -100. A successful
 * connection maps to code 1, starts the keep-alive service and clears the owner's session state.
 * Other events are dropped when the code is -1 or when login is needed. Code 10008 asks the login
 * service to check the ticket instead of being forwarded.
 */
package notice;

import app.log.LogWrapper;
import app.ngn.NgnService;
import app.store.ConnectionState;
import com.tencent.ioa.main.receiver.KeepAliveService;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import format.LogFormatter;

public class ConnectionEventListener implements NgnService.NgnEventListener {
  public final NoticeService owner;

  public ConnectionEventListener(NoticeService service) {
    owner = service;
  }

  @Override public void onConnectStateChanged(ConnectionState state) {
    int sequenceNumber = NoticeService.nextSequence(owner);
    if (state == ConnectionState.ERROR) {
      NoticeService.handleNgnEvent(owner, sequenceNumber, -100, "", "");
    } else if (state == ConnectionState.CONNECT_SUCCESS) {
      NoticeService.handleNgnEvent(owner, sequenceNumber, 1, "", "");
      KeepAliveService.startKeepAliveService("NGN连接成功");
      try {
        owner.sessionState = null;
      } catch (Exception e) {
        // ignore
      }
    }
  }

  @Override public void onNgnEvent(String source, int code, String value) {
    // Code -1 returns before a sequence number is taken, so it never uses one up.
    if (code == -1) {
      return;
    }
    int sequenceNumber = NoticeService.nextSequence(owner);
    ILoginService loginService = ServiceManager.with(ContextHolder.appContext)
        .getService(ILoginService.class);
    // This check comes before any dispatch, so while login is needed even code 10008 is discarded.
    if (loginService.needLogin()) {
      LogWrapper.info("NoticeService", LogFormatter.format("[sn-", sequenceNumber,
          "] iOA通知管理，处理NGN小票事件（", code, "），iOA未登录/大票已过期，抛弃该新事件"));
      return;
    }
    if (code == 10008) {
      LogWrapper.info("NoticeService", LogFormatter.format("[sn-", sequenceNumber, "] iOA通知管理，处理NGN小票事件（",
          code, "），小票返回注销，触发进行大票有效期检查"));
      loginService.handleLogin(true, "SmallTicketRetLogout:小票返回注销");
    } else {
      NoticeService.handleNgnEvent(owner, sequenceNumber, code, source, value);
    }
  }
}
