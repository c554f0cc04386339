/*
 * Web view logger: each non-null event string is passed to the main thread as a WebViewEventTask,
 * and null events are dropped.
 */
package diagnosis;

import app.util2.ValueCallback2;

public class WebViewCallback implements ValueCallback2 {

    public final WebViewTask task;

    public WebViewCallback(WebViewTask l_) {
        this.task = l_;
    }

    @Override
    public void onValue(Object content) {

        String body = (String)content;
        if (body == null) {
            return;
        }

        task.diagnosis.mainHandler.post(new WebViewEventTask(this, body));
    }
}
