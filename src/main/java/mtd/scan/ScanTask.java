/*
 * Runs the configured scans one after another on the calling thread, in list order. App, network
 * and system steps are posted to the ScanManager as requests, while the blacklist app step runs a
 * BlackAppScanner directly. Each step blocks on a latch of one count until its converted group is
 * stored in results and reported as progress. After the loop the scan service's scanning flag is
 * cleared and the combined results are reported once as finished.
 */
package mtd.scan;

import android.util.SparseArray;

import app.log.LogWrapper;
import appscan.BlackAppScanner;
import callback.AutoScanListener;
import callback.ScanCallback;
import scanmodel.ScanConfig;
import scanmodel.ScanConfig.BlackAppListConfig;
import scanmodel.ScanConfig.BlackAppListConfig.AppItem;
import scanmodel.ScanGroup;
import com.tencent.tmf.android.application.ContextHolder;
import vpn.helpers.VpnUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 按配置依次执行各类扫描，每类扫描完成后回调结果，全部完成后回调汇总结果.
 */
public class ScanTask implements Runnable {

    private static final String TAG = "MTDConst_ScanServiceInner";

    /**
     * Raw list; each element is cast to ScanConfig, so any other element type throws
     * ClassCastException.
     */
    public final List configs;
    public final ScanCallback listener;
    /**
     * Keyed by scan type; each finished step puts its group here, and the whole array goes to
     * onScanFinished.
     */
    public final SparseArray results;
    public final ScanService scanner;

    public ScanTask(ScanService scanner, List configs, ScanCallback listener, SparseArray results) {
        this.scanner = scanner;
        this.configs = configs;
        this.listener = listener;
        this.results = results;
    }

    @Override
    public void run() {

        LogWrapper.info(TAG, "[privacy_protection] 开始安全检测4测试同学");

        scanner.scanning.getAndSet(true);

        for (Object config1 : configs) {

            // An interrupt ends the run by returning at once, so scanning stays true and
            // onScanFinished is not called.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            ScanConfig config = (ScanConfig) config1;
            final int type = config.type;
            LogWrapper.info(TAG, "startScanWithConfigs: 开始扫描:" + type + " (1APP，2网络，3系统，4应用基线");

            if (listener != null) {
                listener.onScanProgressStart(type);
            }

            // Types 1 to 3 go through the ScanManager and type 4 is handled below; any other type
            // gets only onScanProgressStart and is then skipped.
            if (type == 3 || type == 2 || type == 1) {
                final CountDownLatch latch = new CountDownLatch(1);
                // This local variable shadows the listener field, so the anonymous class reaches
                // the task's own callback through ScanTask.this.listener.
                AutoScanListener listener = new AutoScanListener() {
                    @Override
                    public void onResult(int checkType, SparseArray<ScanGroup> results) {
                        ScanGroup group = null;
                        // If the converted array lacks this type, null is stored and reported as
                        // the group.
                        group = results.get(type);
                        ScanTask.this.results.put(type, group);
                        if (ScanTask.this.listener != null) {
                            ScanTask.this.listener.onScanProgress(type, group);
                        }
                        latch.countDown();
                    }
                };

                // 按检测类型把请求投递给扫描管理器，结果经listener回调
                LogWrapper.info(TAG, "startLordaVo, checkType: " + type + ", is callback null: false");
                SparseArray array = new SparseArray<>(3);
                if (type == 1) {
                    ScanManager manager = ScanManager.getInstance(ContextHolder.appContext);
                    AppScanRequest request = new AppScanRequest(scanner, listener);
                    LogWrapper.info("MTDConst_ScanManager", "startAppScan");
                    // The handler queues this request; if an app scan is already running, this
                    // step waits for that scan's result.
                    manager.handler.obtainMessage(ScanManager.MSG_APP_SCAN_BEGIN, request).sendToTarget();
                } else if (type == 2) {
                    ScanManager manager = ScanManager.getInstance(ContextHolder.appContext);
                    NetScanRequest request = new NetScanRequest(scanner, listener);
                    LogWrapper.info("MTDConst_ScanManager", "startNetScan");
                    manager.handler.obtainMessage(ScanManager.MSG_NET_SCAN_BEGIN, request).sendToTarget();
                } else if (type == 3) {
                    ScanManager manager = ScanManager.getInstance(ContextHolder.appContext);
                    SystemScanRequest request = new SystemScanRequest(scanner, listener);
                    LogWrapper.info("MTDConst_ScanManager", "startSystemScan");
                    manager.handler.obtainMessage(ScanManager.MSG_SYSTEM_SCAN_BEGIN, request).sendToTarget();
                } else {
                    LogWrapper.warn(TAG, "回调异常情况的扫描结果: " + array);
                    listener.onResult(-1, array);
                }
                try {
                    // Blocking here keeps the steps serial: the next config starts only after this
                    // step's listener has run.
                    latch.await();
                } catch (InterruptedException e) {
                    LogWrapper.info(TAG, VpnUtils.newBuilderWith("startScanWithConfigs: InterruptedException:")
                            .append(e.getMessage()).toString());
                    e.printStackTrace();
                    // Restoring the interrupt flag makes the check at the top of the next
                    // iteration return.
                    Thread.currentThread().interrupt();
                }
            } else if (type == 4 && config instanceof BlackAppListConfig) {
                CountDownLatch latch = new CountDownLatch(1);
                List<AppItem> items = ((BlackAppListConfig) config).apps;
                BlackAppScanner appScanner = new BlackAppScanner(items);
                appScanner.submit(new ScanStepCallback(this, type, latch));
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }

        // Skipped when the interrupt check returns early; an interrupt during the last step's wait
        // still ends the loop normally and reaches this line.
        scanner.scanning.getAndSet(false);
        if (listener != null) {
            // 0 is passed as the type for the combined results of all steps.
            listener.onScanFinished(0, results);
        }
    }
}
