/*
 * Main-thread step for http and https targets. It registers the packed target as the NGN
 * diagnostic key, warns when the same link is retested quickly, then opens the URI in
 * WebViewActivity with a WebViewCallback as its logger. The view's stop event later leads to
 * finish.
 */
package diagnosis;

import android.content.Context;
import android.text.TextUtils;

import app.util2.ValueCallback2;

import com.tencent.temm.basemodule.ui.base.WebViewActivity;
import com.tencent.tmf.android.application.ContextHolder;

import java.net.URI;

public class WebViewTask implements Runnable {

    public final NgnDiagnosis diagnosis;
    public final String url;
    public final URI uri;

    public WebViewTask(NgnDiagnosis q_, String s, URI i1) {
        this.diagnosis = q_;
        this.url = s;
        this.uri = i1;
    }

    @Override
    public void run() {
        boolean ok = NgnDiagnosis.observeNgnLog(diagnosis, this.url,
                new ValueCallback2() {
                    @Override
                    public void onValue(Object content) {
                        NgnDiagnosis.postLog(diagnosis, (String)content);
                    }
                });
        // Registration failed, so finish resets the state and no page is opened.
        if (!ok) {
            diagnosis.finish();
            return;
        }

        String curUrl = this.uri.toString();
        // The same URI opened again within 120000 ms of the last open triggers a warning; a
        // lastTestTime of 0 means no earlier test. For example, a retest after 90 s warns and one
        // after 130 s does not.
        if (TextUtils.equals(curUrl, diagnosis.lastUrl)) {
            if (diagnosis.lastTestTime > 0) {
                long curTime = System.currentTimeMillis();
                long delta = curTime - diagnosis.lastTestTime;
                if (delta < 2 * 60 * 1000) {
                    diagnosis.mainHandler.post(new AppendLogTask(diagnosis, "短时间内重复检测同一链接时，系统webview可能会复用上一次的网络通道。建议间隔2分钟后再进行"));
                }
            }
        }
        // Recorded on every open, so the two-minute window restarts from each test.
        diagnosis.lastUrl = curUrl;
        diagnosis.lastTestTime = System.currentTimeMillis();

        Context ctx = ContextHolder.appContext;
        String sUrl = this.uri.toString();
        // Set before start so that the activity's events from the start reach this task.
        WebViewActivity.logger = new WebViewCallback(this);
        WebViewActivity.start(ctx, "", sUrl);
    }
}
