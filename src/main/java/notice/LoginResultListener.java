/*
 * Reacts to login service state bundles for NoticeService, keyed by key_ret_type and key_ret_code.
 * Type 102 with code 1 means ticket expiry; it is ignored while login is needed and otherwise
 * routed according to the owner's pending SessionState. Type 100 with code 0 schedules a
 * DialogResultTask for event 10008 after 1.5 s. Type 102 with code 0 only logs.
 */
package notice;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.util2.AppUtil;
import dialog.DialogApi;
import debug.DebugLogger2;
import text.StringBuilders;

public class LoginResultListener implements ILoginService.LoginStateListener {

    public final NoticeService owner;

    public LoginResultListener(NoticeService service) {
        owner = service;
    }

    @Override
    public void onLoginStateChanged(Bundle bundle) {
        // A null bundle returns before a sequence number is taken.
        if (bundle == null) {
            return;
        }
        // Missing keys default to 0 and an empty message, and type 0 matches none of the handled
        // type and code pairs.
        int type = bundle.getInt("key_ret_type", 0);
        int code = bundle.getInt("key_ret_code", 0);
        String msg = bundle.getString("key_ret_msg", "");
        int sequenceNumber = NoticeService.nextSequence(owner);
        if (type == 102 && code == 1) {
            // 大票失效
            ILoginService loginService = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
            if (loginService.needLogin()) {
                LogWrapper.info("NoticeService", "[sn-" + sequenceNumber +
                    "] iOA通知管理，由登录服务返回大票失效，但未登录无需提示");
            } else {
                SessionState pendingNotice = owner.sessionState;
                // No pending state, or pending state at index 0, counts as no earlier notice, so
                // the expiry is handled directly with the new message.
                if (pendingNotice == null || pendingNotice.index == 0) {
                    LogWrapper.info("NoticeService", "[sn-" + sequenceNumber +
                        "] iOA通知管理，由登录服务返回大票失效, 原因: " + msg);
                    NoticeService.handleTicketExpire(owner, sequenceNumber, msg);
                } else if (pendingNotice.active) {
                    pendingNotice.active = false;
                    DebugLogger2.infoAppend(new StringBuilder().append("[sn-").append(sequenceNumber)
                        .append("] iOA通知管理，由登录服务返回大票失效, 新原因: ")
                        .append(msg).append(", 但上一次原因: "), owner.sessionState.text,
                        " 弹框被忽略，重新提示", "NoticeService");
                    owner.scheduleShow(sequenceNumber, 10008,
                        "", owner.sessionState.text, true, true);
                } else if (pendingNotice.listener != null && pendingNotice.listener.isShowing()) {
                    owner.sessionState.listener.setOwner(new DialogApi.DialogOwner() {
                        @Override
                        public void onShowingChecked(boolean isShown) {
                            if (isShown) {
                                DebugLogger2.infoAppend(StringBuilders.of("[sn-").append(sequenceNumber)
                                    .append("] iOA通知管理，由登录服务返回大票失效, 新原因: ")
                                    .append(msg).append(", 但上一次原因: "), owner.sessionState.text,
                                    " 正在弹框，无需新提示", "NoticeService");
                            } else {
                                DebugLogger2.infoAppend(StringBuilders.of("[sn-").append(sequenceNumber)
                                    .append("] iOA通知管理，由登录服务返回大票失效, 新原因: ")
                                    .append(msg).append(", 而上一次原因: "), owner.sessionState.text,
                                    " 的弹框已被移除，重新提示", "NoticeService");
                                NoticeService.handleTicketExpire(owner, sequenceNumber, msg);
                            }
                        }
                    });
                } else {
                    // Remaining cases are a pending notice with no listener or one whose dialog is
                    // not showing, so the expiry is handled again.
                    DebugLogger2.infoAppend(new StringBuilder().append("[sn-").append(sequenceNumber)
                        .append("] iOA通知管理，由登录服务返回大票失效, 新原因: ")
                        .append(msg).append(", 而上一次原因: "), owner.sessionState.text,
                        " 的弹框已关闭，重新提示", "NoticeService");
                    NoticeService.handleTicketExpire(owner, sequenceNumber, msg);
                }
            }
        } else if (type == 100 && code == 0) {
            LogWrapper.info("NoticeService", "[sn-" + sequenceNumber +
                "] iOA通知管理，由登录服务返回登录成功");
            AppUtil.runOnMainThreadDelayed(new DialogResultTask(owner, 10008, ""), 1500L);
        } else if (type == 102 && code == 0) {
            LogWrapper.info("NoticeService", "[sn-" + sequenceNumber +
                "] iOA通知管理，由登录服务返回大票有效");
        }
    }
}
