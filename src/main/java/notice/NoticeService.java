/*
 * Turns NGN ticket events and ticket-expiry signals into delayed dialog, notification and report
 * work on the main thread. handleNgnEvent first drops a repeat of the previous event while the app
 * is in the foreground, then maps codes 0, 1 and 2 to hide tasks and any other code to a show
 * task, and records the event in lastEvent. handleTicketExpire stores a fresh SessionState and
 * schedules a show for code 10008 without that repeat check. Each schedule method wraps its
 * arguments in a task posted with a 1500 ms delay. The shared instance lives in
 * NoticeServiceHolder.
 */
package notice;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.activity.ActivityStack;
import app.store.ErrorCodes;
import errors.ErrorLogger;
import app.log.LogWrapper;
import app.ngn.NgnService;
import com.tencent.ioa.R;
import app.util2.AppUtil;
import app.util2.DeviceInfo2;
import com.tencent.temm.basemodule.ui.base.WebViewActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import dialog.DialogApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NoticeService extends TicketExpireMessages {
    /**
     * The (code, key) of the last event that got past the repeat check; it is compared only while
     * the app is in the foreground.
     */
    public Pair<Integer, String> lastEvent = null;
    public ILoginService.LoginStateListener loginStateListener;
    public SessionState sessionState = null;
    public HashMap<Integer, Integer> eventCodes = new HashMap<>();

    public Handler.Callback dialogCallback = null;

    public final NgnService ngnService = NgnService.NgnServiceHolder.instance;

    /**
     * Starts at 0, so the first nextSequence call returns 1.
     */
    public final AtomicInteger sequence = new AtomicInteger();

    /**
     * Display options for one dialog; texts default to empty strings, callbacks to null, category
     * to 1, and touching outside does not cancel unless canceledOnTouchOutside is set.
     */
    public static class NoticeConfig {
        public int category = 1;
        public String title = "";
        public String categoryName = "";
        public String content = "";
        public String confirmText = "";
        public String hint = "";

        public DialogApi.ShowCallback confirmListener = null;
        public String cancelText = "";
        public DialogApi.ButtonCallback cancelListener = null;
        public boolean canceledOnTouchOutside = false;
        public String image = "";
        public String tag = "";
    }

    public static class NoticeRecord {
        public int notifyId = 0;
        public String title = "";
        public int category = 0;
        public String content = "";
        public String channelId = "";
    }

    public interface NoticeServiceHolder {
        NoticeService instance = new NoticeService();
    }

    public NoticeService() {
        this.sequence.set(0);
    }

    /**
     * The atomic increment gives each concurrent caller a distinct number: 1, 2, 3 and so on.
     */
    public static int nextSequence(NoticeService noticeService) {
        return noticeService.sequence.incrementAndGet();
    }

    public static void handleNgnEvent(NoticeService noticeService, int sn, int code, String key, String text) {
        boolean showDialog = false;
        try {
            // skip events that were already handled while the app is in the foreground
            if (ActivityStack.ActivityStackHolder.instance.isForeground) {
                // last.first is unboxed to int, so the code comparison is by value.
                Pair<Integer, String> last = noticeService.lastEvent;
                if (last != null && last.first == code) {
                    if (TextUtils.equals(noticeService.lastEvent.second, key)) {
                        LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，上一次已处理过该NGN小票事件（" + code + ", " + key + "," + text + "），跳过");
                        return;
                    }
                    // Even with a different key, a repeat of the same code is dropped when its
                    // category is 5000 or the code is 50001; for example (50001, "a") followed by
                    // (50001, "b") is skipped.
                    if (ErrorCodes.getCategory(code) == 5000 || code == 50001) {
                        LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，上一次已处理过该NGN小票全拦截类事件（" + code + " | " + ErrorCodes.getCategory(code) + "），跳过");
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Codes 0, 2 and 1 hide with 5000, 8000 and 7000 respectively; code 0 also posts two
        // ReportTasks, for 4000 and 3000, with the same key and the same 1500 ms delay.
        if (code == 0) {
            LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，处理NGN小票事件（" + code + ", " + key + "），关闭先前的弹框/通知栏");
            noticeService.scheduleHide(5000);
            AppUtil.runOnMainThreadDelayed(new ReportTask(noticeService, 4000, key), 1500L);
            AppUtil.runOnMainThreadDelayed(new ReportTask(noticeService, 3000, key), 1500L);
        } else if (code == 2) {
            LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，处理NGN小票事件（" + code + ", " + key + "），关闭先前的弹框/通知栏");
            noticeService.scheduleHide(8000);
        } else if (code == 1) {
            LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，处理NGN小票事件（" + code + ", " + key + "），关闭先前的弹框/通知栏");
            noticeService.scheduleHide(7000);
        } else {
            // Code -104 while the login is still valid is still scheduled, but with showDialog
            // false, so only the notify path runs; notify is always true here.
            if (code == -104 && ServiceManager.with(ContextHolder.b).getService(ILoginService.class).isLoginValid()) {
                LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，处理NGN小票事件（" + code + "），正在挑战认证页面，跳过当前事件弹框");
            } else {
                showDialog = true;
            }
            LogWrapper.info("NoticeService", "[sn-" + sn + "] iOA通知管理，处理NGN小票事件（" + code + ", " + key + ", " + text + "）, 准备展示");
            noticeService.scheduleShow(sn, code, key, text, showDialog, true);
        }
        // Hide codes are recorded too, so a second code 0 with the same key in the foreground is
        // skipped.
        noticeService.lastEvent = new Pair<>(code, key);
    }

    /**
     * Replaces sessionState with an inactive state at index 10008 holding the text ("" + text
     * turns null into "null"), then schedules a show with an empty key and both showDialog and
     * notify set. lastEvent is left untouched.
     */
    public static void handleTicketExpire(NoticeService noticeService, int sn, String text) {
        SessionState state = new SessionState();
        noticeService.sessionState = state;
        state.index = 10008;
        state.text = "" + text;
        System.currentTimeMillis();
        noticeService.sessionState.active = false;
        noticeService.scheduleShow(sn, 10008, "", text, true, true);
    }

    public final void scheduleHide(int code) {
        AppUtil.runOnMainThreadDelayed(new HideDialogTask(this, code), 1500L);
    }

    public final void scheduleCallback(int code) {
        AppUtil.runOnMainThreadDelayed(new CallbackTask(this, code), 1500L);
    }

    public final void scheduleShow(int sn, int code, String key, String text, boolean showDialog, boolean notify) {
        AppUtil.runOnMainThreadDelayed(new NoticeEventTask(this, code, sn, key, text, showDialog, notify), 1500L);
    }

    /**
     * Picks a brand query from the manufacturer name by substring, and the first match wins. For
     * example, "OPPO" on SDK 31 opens tutor.html?brand=oppo12, while an unmatched or empty
     * manufacturer opens tutor.html with no query. Any exception is logged through ErrorLogger and
     * not rethrown.
     */
    public void showRunInBgTutor() {
        try {
            String str = "";
            String manufacturer = DeviceInfo2.getManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                if (manufacturer.toLowerCase().contains("huawei")) {
                    str = "huawei";
                } else if (manufacturer.toLowerCase().contains("xiaomi")) {
                    str = "xiaomi";
                } else if (manufacturer.toLowerCase().contains("oppo")) {
                    str = Build.VERSION.SDK_INT < 33 ? "oppo12" : "oppo";
                } else if (manufacturer.toLowerCase().contains("vivo")) {
                    str = "vivo";
                }
            }
            String string = ContextHolder.b.getString(R.string.bg_running_tutor);
            String str2 = !TextUtils.isEmpty(str) ? "file:///android_asset/tutor.html?brand=".concat(str) : "file:///android_asset/tutor.html";
            WebViewActivity.start(ActivityStack.ActivityStackHolder.instance.getTopActivity(), string, str2);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showRunInBgTutor, exception: "), "NoticeService");
        }
    }
}
