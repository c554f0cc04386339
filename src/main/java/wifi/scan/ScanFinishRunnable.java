/*
 * Delivers the outcome of a finished scan to the callback that ScanStarter registered for that
 * collector in ScanTaskManager.callbacks. The callback is removed before it is called, so running
 * this twice for one collector reaches it only once; with no registered callback nothing happens.
 * When a filter is set, it first builds comma-joined lists of result ids and failure codes, then
 * converts every result whose a() is false into a DangerTypeInfo for the callback.
 */
package wifi.scan;

import com.tencent.qqpimsecure.plugin.wifisafecore.api.bean.DangerTypeInfo;
import com.tencent.qqpimsecure.plugin.wifisafecore.common.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.log.LogWrapper;
import app.main.AppHelper;
import info.model.ItemInfo;
import wifiscan.ScanCollector;

public class ScanFinishRunnable implements Runnable {
    public final ScanCollector scanTask;

    public ScanFinishRunnable(ScanTaskManager.ResultCallback dispatcher, ScanCollector scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void run() {
        ScanCallback callback;
        callback = ScanTaskManager.callbacks.get(scanTask);
        boolean result1 = ScanTaskManager.running;

        LogWrapper.info("ScanTaskManager", "scanFinishCallBack: " + callback);

        if (callback != null) {
            ScanTaskManager.callbacks.remove(scanTask);

            List<ScanResult> results = scanTask.result;
            ItemInfo filter = scanTask.filter;
            if (results != null && results.size() > 0) {
                if (filter != null) {
                    ArrayList<ScanResult> resultsCopy = new ArrayList<>(results);

                    StringBuilder idList = new StringBuilder();

                    // Joins the non-null c values, skipping null results, e.g. "x,y".
                    for (ScanResult scanResult : resultsCopy) {
                        String c = scanResult != null ? scanResult.c : null;
                        if (c != null) {
                            if (idList.length() > 0) {
                                idList.append(",");
                            }
                            idList.append(c);
                        }
                    }

                    // Stays true only if every non-null result's a() is true; null entries are
                    // skipped.
                    boolean isStatusSuccess = true;
                    for (ScanResult result : results) {
                        if (result != null && !result.a()) {
                            isStatusSuccess = false;
                            break;
                        }
                    }

                    if (isStatusSuccess) {
                        System.currentTimeMillis();
                        Objects.requireNonNull(filter);
                        String.valueOf(1);
                        // Throws NullPointerException if AppHelper.reporter is null; the callback
                        // has already been removed from the map, so it would not be called.
                        Objects.requireNonNull(AppHelper.reporter);
                    } else {
                        StringBuilder failureIdList = new StringBuilder();
                        for (int i = 0; i < resultsCopy.size(); i++) {
                            ScanResult scanResult = resultsCopy.get(i);
                            // Collects each d code other than 1, e.g. codes 1, 4, 7 give "4,7".
                            if (scanResult != null && scanResult.d != 1) {
                                if (failureIdList.length() > 0) {
                                    failureIdList.append(",");
                                }
                                failureIdList.append(scanResult.d);
                            }
                        }
                        System.currentTimeMillis();
                        Objects.requireNonNull(filter);
                        Objects.requireNonNull(AppHelper.reporter);
                    }
                }
            }

            // Null when there are no results; an empty list when every result's a() is true.
            // Example: results with a() true and a() false, d = 3 give one entry whose b_4 is 3.
            ArrayList<DangerTypeInfo> dangerInfoList = null;
            if (results != null && results.size() > 0) {
                dangerInfoList = new ArrayList<DangerTypeInfo>();
                for (ScanResult result : results) {
                    if (result != null && !result.a()) {
                        DangerTypeInfo dangerTypeInfo = new DangerTypeInfo();
                        dangerTypeInfo.c = result.f;
                        dangerTypeInfo.b_4 = result.d;
                        dangerTypeInfo.a = result.e;
                        dangerInfoList.add(dangerTypeInfo);
                    }
                }
            }
            callback.onDangersFound(dangerInfoList);
        }
    }
}
