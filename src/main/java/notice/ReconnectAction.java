/*
 * Show callback that logs and passes a Message with what set to 1 to the owner's dialogCallback.
 * If there is no dialogCallback it does nothing.
 */
package notice;

import android.os.Message;

import app.log.LogWrapper;
import dialog.DialogApi;

public class ReconnectAction implements DialogApi.ShowCallback {

    public final NoticeService owner;

    public ReconnectAction(NoticeService noticeService) {
        owner = noticeService;
    }

    @Override
    public void onShow(DialogApi dialog) {
        if (owner.dialogCallback != null) {
            LogWrapper.info("NoticeService", "（点击重新连接）iOA隧道");
            Message msg = Message.obtain();
            msg.what = 1;
            owner.dialogCallback.handleMessage(msg);
        }
    }
}
