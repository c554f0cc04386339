/*
 * Carries the picked login base URL from the picking task to the UI. onValue may be called on any
 * thread, so the work is posted to the main looper. There the page's loading dialog is dismissed
 * if it is still showing, the page is finished, and the URL goes to the static callback held by
 * PickHiQUrlPage.
 */
package j9;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import app.log.LogWrapper;
import app.login.ValueCallback2;

import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;

/**
 * Result of the login server pick: back on the main thread, closes the loading dialog and the page,
 * then hands the picked base URL to the page's waiting callback.
 */
public class TaskCallback implements ValueCallback2<String> {
    public final PickHiQUrlPage page;

    public TaskCallback(PickHiQUrlPage page) {
        this.page = page;
    }

    @Override
    public void onValue(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogWrapper.info("MUM_PickHiQUrlPage", "picked login url: " + url);
                Dialog dialog = page.loadingDialog;
                // The isShowing check skips a dialog that was never shown or is already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                page.finish();
                // The callback is read when the runnable runs, not when onValue was called. A
                // callback set or cleared in between decides who gets the URL; null drops it after
                // logging.
                ValueCallback2<String> callback = PickHiQUrlPage.commonHeaderHolder;
                if (callback != null) {
                    callback.onValue(url);
                }
            }
        });
    }
}
