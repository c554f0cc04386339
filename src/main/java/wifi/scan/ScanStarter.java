/*
 * Starts a Wi-Fi danger scan for a request session and wires its result back to the given
 * ScanCallback. run picks one of three paths: Wi-Fi connected with fine location granted builds a
 * collector with current Wi-Fi info at once; connected without the permission posts a ScanTask to
 * the main handler, which carries the same result callback; not connected builds a collector with
 * no Wi-Fi info. Each collector goes to one shared result callback, which registers the
 * ScanCallback under that collector so ScanFinishRunnable can find it later, then starts its
 * pending tasks.
 */
package wifi.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.List;
import java.util.Objects;

import app.log.LogWrapper;
import app.main.AppHelper;
import app.netutil.CommonUtils;
import app.netutil.MainHandler;
import app.params.DigitTable;
import app.util2.ValueCallback2;
import wifi.scan2.ScanResultHandler;
import wifi.scan2.WifiScanTask;
import wifiscan.ScanCollector;
import wifiscan.ScanSession;
import wifiscan.ScanTask;

public class ScanStarter implements Runnable {
    public final ScanCallback callback;
    public final DigitTable.Session request;

    public ScanStarter(DigitTable.Session request, ScanCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        DigitTable.Session requestSession = this.request;
        ScanTaskManager.ResultCallback listener = ScanTaskManager.defaultListener;

        ValueCallback2 resultCallback = new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                ScanCollector collector = (ScanCollector) value;
                // A null collector ends the scan at once by reporting null danger info.
                if (collector == null) {
                    callback.onDangersFound(null);
                } else {
                    ScanTaskManager.callbacks.put(collector, callback);

                    if (collector.tasks != null) {
                        ScanSession session = ScanSession.getInstance();
                        List<WifiScanTask> tasks = collector.tasks;

                        Objects.requireNonNull(session);
                        if (tasks != null && tasks.size() > 0) {
                            for (WifiScanTask task : tasks) {
                                // Every unfinished task is added to the session's results, but
                                // only one not already in state 2 is set up and submitted, so a
                                // task in state 2 is not submitted again.
                                if (!task.isFinished()) {
                                    session.results.add(task);
                                    if (task.state != 2) {
                                        // startTime is used as a delay in milliseconds; the
                                        // handler is created once per task on the AppHelper
                                        // handler's looper and sent message 1 after that delay.
                                        if (task.startTime > 0) {
                                            if (task.handler == null) {
                                                task.handler = new ScanResultHandler(task, AppHelper.handler.getLooper());
                                            }
                                            task.handler.sendEmptyMessageDelayed(1, task.startTime);
                                        }

                                        // State and scan fields are set before submitting the task
                                        // to the pool.
                                        task.state = 2;
                                        task.bssid = "";
                                        task.ssid = "";
                                        task.channel = 1;
                                        task.rssi = -2;

                                        ((IThreadPool) AppHelper.sharedResources.threadPool).execute(task, "", 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        if (CommonUtils.isWifiConnected()) {
            Context context = ContextHolder.b;
            int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

            // Granted: the collector is built and handled synchronously on this thread.
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                LogWrapper.info("ScannerTask", "[privacy_protection] WiFi 已连接，已有位置权限");
                ScanCollector collector = ScanCollector.create(requestSession, listener, AppHelper.getWifiInfo());
                resultCallback.onValue(collector);
            } else {
                LogWrapper.info("ScannerTask", "[privacy_protection] WiFi 已连接，还没有位置权限，开始申请");

                ScanTask scanTask = new ScanTask(resultCallback, requestSession, listener);

                MainHandler.handler.post(scanTask);
            }
        } else {
            LogWrapper.info("ScannerTask", "[privacy_protection] WiFi 未连接，不用申请位置权限");
            ScanCollector collector = ScanCollector.create(requestSession, listener, null);
            resultCallback.onValue(collector);
        }
    }
}
