/*
 * On the main thread, logs redirect and load-error events from the diagnosis web view and ignores
 * other events. When the view stops, it detaches the logger, logs the close and calls finish 1500
 * ms later.
 */
package diagnosis;

import com.tencent.temm.basemodule.ui.base.WebViewActivity;

public class WebViewEventTask implements Runnable {

    public final WebViewCallback callback;
    public final String message;

    public WebViewEventTask(WebViewCallback b1, String s) {
        this.callback = b1;
        this.message = s;
    }

    @Override
    public void run() {

        if (this.message.startsWith("onRedirect")) {
            this.callback.task.diagnosis.log("webview " + this.message);
        } else if (this.message.startsWith("onReceivedError")) {
            this.callback.task.diagnosis.log("webview " + this.message);
        } else if (this.message.startsWith("onStop")) {
            // Cleared first so that events from the closed view no longer reach this diagnosis.
            WebViewActivity.logger = null;
            this.callback.task.diagnosis.log("关闭webview");
            // The diagnostic key stays set for 1.5 seconds after the view closes, and only then
            // does finish clear it.
            this.callback.task.diagnosis.mainHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.task.diagnosis.finish();
                        }
                    },
                    1500);
        }
    }
}
