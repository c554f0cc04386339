/*
 * Cancel-button counterpart of DialogDismissAction. It logs the configured cancel text, runs the
 * config's cancelListener if one is set, then clears the owner's lastEvent and sessionState and
 * dismisses the dialog if it is still showing.
 */
package notice;

import app.log.LogWrapper;
import dialog.DialogApi;
import debug.DebugLogger2;
import text.StringBuilders;

public class DialogDismissListener implements DialogApi.ButtonCallback {

    public final int eventCode;
    public final int sequence;
    public final NoticeService.NoticeConfig config;
    public final NoticeService owner;

    public DialogDismissListener(NoticeService noticeService, int sequence, int eventCode, NoticeService.NoticeConfig config) {
        owner = noticeService;
        this.sequence = sequence;
        this.eventCode = eventCode;
        this.config = config;
    }

    @Override
    public void onClick(DialogApi dialog) {
        DebugLogger2.infoAppend(StringBuilders.of("[sn-").append(sequence).append("] iOA通知管理，处理事件（")
                        .append(eventCode).append("），点击【"), config.cancelText, "】关闭弹框",
                "NoticeService");
        // The configured listener runs before the reset, so lastEvent and sessionState are still
        // set while it runs.
        DialogApi.ButtonCallback secondaryAction = config.cancelListener;
        if (secondaryAction != null) {
            secondaryAction.onClick(dialog);
        }
        // Errors from the reset and the dismiss are swallowed, Throwable included, so a click
        // never throws. Dismiss errors are logged first.
        try {
            owner.lastEvent = null;
            owner.sessionState = null;

            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    LogWrapper.error("DialogProxy", e.getMessage());
                }
            }
        } catch (Throwable e) {
        }
    }
}
