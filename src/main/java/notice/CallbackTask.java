/*
 * Runs one of two deferred actions, chosen by the constructor used. The NoticeService constructor
 * sets kind 0, which cancels the notification with the given id and drops that id from the
 * service's eventCodes map. The Context constructor sets kind 1, which shows a login error toast
 * built from the code.
 */
package notice;

import android.content.Context;

import app.netutil.CommonUtils;
import app.notify.NotificationHelper;
import app.res.StringRes;

import com.tencent.tmf.android.application.ContextHolder;

// Merged Runnables
public final class CallbackTask implements Runnable {
    public final int kind;
    public final int code;
    public final Object target;

    public CallbackTask(final NoticeService target, final int code) {
        this.kind = 0;
        this.target = target;
        this.code = code;
    }

    public CallbackTask(final int code, final Context target) {
        this.kind = 1;
        this.code = code;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the toast path, so target must then be a Context or the cast
        // fails.
        switch (kind) {
            case 0:
                runCancelNotification();
                break;
            default:
                runShowLoginError();
                break;
        }
    }

    private void runCancelNotification() {
        NoticeService noticeService = (NoticeService) target;
        NotificationHelper.cancelNotification(code);
        noticeService.eventCodes.remove(Integer.valueOf(code));
    }

    private void runShowLoginError() {
        Context context = (Context) target;
        int i = code;
        String string = ContextHolder.globalContext.getString(StringRes.wework_login_err_msg);
        // Codes 1 and -1 append a localized reason to the number; for example, -1 formats as "-1："
        // plus the user-cancels text, while a code such as 7 formats as just "7".
        if (i == 1) {
            CommonUtils.showToast(context, String.format(string, i + "：" + ContextHolder.globalContext.getString(StringRes.authorization_fail)), 0);
        } else if (i == -1) {
            CommonUtils.showToast(context, String.format(string, i + "：" + ContextHolder.globalContext.getString(StringRes.user_cancels)), 0);
        } else {
            CommonUtils.showToast(context, String.format(string, "" + i), 0);
        }
    }
}
