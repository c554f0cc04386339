/*
 * Holds the state and helpers shared by the diagnosis tasks: a single instance, a work handler on
 * the diagnosis controller's looper and a main-thread handler. log timestamps a line and posts it
 * to the main thread for the listener's panel. observeNgnLog registers a diagnostic key with
 * NGNCore, and finish clears it on the work handler, asks the NGN service to update its state,
 * then posts a reset to the main thread. The running flag and the last URL and time are plain
 * fields, read and written from the handlers' threads.
 */
package diagnosis;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.IpAddressUtils;
import app.ngn.NgnService;
import app.ngn.StateUpdateTask;
import app.util2.ValueCallback2;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ngn.NGNCore;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NgnDiagnosis
{
    /**
     * Eagerly built singleton: interface fields are implicitly static and final, so the instance
     * is created when the interface is first used.
     */
    public interface DiagnosisHolder {
        NgnDiagnosis instance = new NgnDiagnosis();
    }

    /**
     * The tasks cast this to DiagnosisLogProvider.LogListener. While it is null, every log line and reset is
     * dropped.
     */
    public DiagnosisListener listener;

    public interface DiagnosisListener
    {
    }

    /**
     * Set and cleared by DiagnosisTask2 around each run so that overlapping runs are refused.
     */
    public boolean running = false;
    /**
     * The last web view URL and its open time are read by WebViewTask to warn about retesting the
     * same link within two minutes; 0 means no test yet.
     */
    public String lastUrl = null;
    public long lastTestTime = 0;

    public final Handler workHandler;
    public final Handler mainHandler;

    /**
     * Posts the line without a timestamp; the callbacks passed to observeNgnLog use it, and the
     * start and failure lines from observeNgnLog already carry one.
     */
    public static void postLog(NgnDiagnosis q_, String s) {
        q_.mainHandler.post(new AppendLogTask(q_, s));
    }

    /**
     * Registers key as the NGN diagnostic key and reports the outcome to i1 directly, on the
     * caller's thread. On failure, i1 gets a timestamped failure line and false is returned, and
     * callers then call finish. On success, an observer wrapping i1 is posted to the NGN service
     * handler through StateUpdateTask, a timestamped start line is sent, and true is returned.
     */
    public static boolean observeNgnLog(NgnDiagnosis q_, String key, ValueCallback2 i1)
    {
        LogWrapper.info("NgnDiagnosis", "observeNgnLog for " + key);

        if (!NGNCore.setDiagnosticKey(key)) {
            String content = q_.timestamp() + " 诊断失败";
            i1.onValue(content);
            return false;
        }

        NgnService ngn = NgnService.NgnServiceHolder.instance;
        NgnLogObserver h = new NgnLogObserver(q_, i1);
        ngn.handler.post(new StateUpdateTask(ngn, h));

        String content = q_.timestamp() + " 开始访问";
        i1.onValue(content);
        return true;
    }

    private NgnDiagnosis()
    {
        // Shares the diagnosis controller's looper, so work posted here runs on that thread in
        // order with the controller's own work.
        workHandler = new Handler(DiagnosisController.InstanceHolder.INSTANCE.workHandler.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Prefixes the line with an HH:mm:ss.SSS time, for example "12:03:45.120 text". It can be
     * called from any thread because the append itself runs on the main handler.
     */
    public final void log(String s) {
        String content = timestamp() + " " + s;
        postToMain(content);
    }

    public final void postToMain(String s) {
        mainHandler.post(new AppendLogTask(this, s));
    }

    public final URI toUri(String s)
            throws MalformedURLException, URISyntaxException
    {
        if (s.startsWith("http://")
                || s.startsWith("https://")
                || s.startsWith("tcp://")
                || s.startsWith("udp://")) {
            return new URI(s);
        } else {
            String str = "//" + s;
            URI uri = new URI(str);
            int port = uri.getPort();
            if (port == 80) {
                return new URI("http://" + s);
            } else if (port == 443) {
                return new URI("https://" + s);
            }
            return new URI("https://" + s);

        }
    }

    public final String timestamp()
    {
        long ms = System.currentTimeMillis();
        String datetime = CommonUtils.formatDate(ms, "HH:mm:ss.SSS");
        return datetime;
    }

    /**
     * Reads the fake IP and the route list once, then checks each IP against the fake IP range and
     * after that against each non-empty segment. It returns true at the first match and logs every
     * IP it checks. An empty list gives false.
     */
    public final boolean isInRoutePolicy(ArrayList<String> ips)
    {
        String fakeIp = NGNCore.getFakeIp();
        List<String> routeIps = NGNCore.getRouteIps();
        for (String ip : ips) {
            boolean isRip = false;
            if (fakeIp != null && IpAddressUtils.isIpInRange(ip, fakeIp)) {
                isRip = true;
            } else {
                if (routeIps != null && routeIps.size() > 0) {
                    for (String segment : routeIps) {
                        if (TextUtils.isEmpty(segment)) {
                            continue;
                        }
                        if (IpAddressUtils.isIpInRange(ip, segment)) {
                            isRip = true;
                            break;
                        }
                    }
                }
            }
            LogWrapper.info("NgnDiagnosis", "isIpInRoutePolicy?" + isRip + ". Ip "+ip+". FakeIp[" + fakeIp + "]. Route" + routeIps);
            if (isRip) {
                return true;
            }
        }
        return false;
    }

    public final void finish()
    {
        // Runs on the work handler. It clears the diagnostic key, posts a state update with no
        // observer to the NGN service, and finally posts a ResetTask with action 100, which does
        // not clear the log.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                NGNCore.setDiagnosticKey("");

                NgnService ngn = NgnService.NgnServiceHolder.instance;
                ngn.handler.post(new StateUpdateTask(ngn, null));

                // 再更新UI
                mainHandler.post(new ResetTask(NgnDiagnosis.this, 100));
            }
        });
    }
}
