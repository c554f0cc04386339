/*
 * Runs a background scan as a WorkManager job and reports what it finds. doWork looks up the scan
 * service, requests three scan configs and returns success as soon as the request is made. The
 * results arrive later in the callback, which flattens the result groups into an array, passes
 * them to the ScanListener service's report method and logs the status.
 */
package com.tencent.temm.mtd.service.scan.autoscan;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import app.log.LogWrapper;
import mtd.scan.ScanListener;
import callback.ScanCallback;

public class TimerScanWorker extends Worker {
    public TimerScanWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        IMTDScanService scanService = ServiceManager.with(getApplicationContext()).getService(IMTDScanService.class);

        // Scan types 1, 2 and 3: apps, network and system
        ArrayList<ScanConfig> configs = new ArrayList<ScanConfig>() {{
            add(ScanConfig.create(1));
            add(ScanConfig.create(2));
            add(ScanConfig.create(3));
        }};

        scanService.scanWithConfigs(configs, new ScanCallback() {
            @Override
            public void onScanFinished(int status, SparseArray<ScanGroup> scanGroupSparseArray) {
                // Copies the groups out in SparseArray index order, which is ascending key order,
                // so keys 1, 2 and 3 give the array [g1, g2, g3]; an empty result is still
                // reported, as a zero-length array.
                ScanGroup[] scanGroups = new ScanGroup[scanGroupSparseArray.size()];
                for (int i = 0; i < scanGroupSparseArray.size(); i++) {
                    scanGroups[i] = scanGroupSparseArray.valueAt(i);
                }
                // Looks up the listener through the global application context rather than the
                // worker's own context.
                ServiceManager.with(ContextHolder.appContext).getService(ScanListener.class).report(scanGroups);

                LogWrapper.info("TimerScanWorker", "后台12小时扫描结束：" + status + ", " + scanGroupSparseArray);
            }
        });

        return Result.success();
    }
}
