/*
 * Connects the scan service to AppRiskActivity. The constructor creates the ProgressTicker and
 * looks up the scan service. When the scan finishes, scanCallback calls CommonUtils.sleepRemaining
 * and records the duration. It then stops the ticker, turns group 1's risks into sorted list rows
 * with a header, and posts a ScanResultUpdater to the activity's recycler view.
 */
package com.tencent.temm.mtd.ui.app;

import android.util.SparseArray;

import risk.info.RiskInfo;
import scanmodel.ScanGroup;

import callback.ScanCallback;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.ui.main.holders.RiskViewItem;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import app.netutil.CommonUtils;
import app.caltatro.ScanResultUpdater;
import app.caltatro.ScanTimeoutCanceller;
import app.sort.ItemSorter;

public class ScanPresenter {
    public interface ActivityHost {
    }

    public ActivityHost host;
    public IMTDScanService scanService;
    public long scanDuration = 0L;
    public int count = 0;
    public long lastScanTime = 0L;
    public long scanStartTime = 0L;

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFinished(int status, SparseArray<ScanGroup> scanGroupSparseArray) {
            CommonUtils.sleepRemaining(lastScanTime, System.currentTimeMillis());

            // Read after sleepRemaining, so scanDuration includes that wait.
            long now = System.currentTimeMillis();
            scanDuration = now - scanStartTime;
            // Captures count before the list is built; it is shown in the safe row.
            int safeCount = count;

            // Drops any pending tick before the canceller is posted, so no tick scheduled earlier
            // runs afterwards.
            progressTicker.handler.removeCallbacks(progressTicker);
            progressTicker.handler.post(new ScanTimeoutCanceller(progressTicker));
            ArrayList<RiskInfo> infos = new ArrayList<>();
            // Group 1 holds the app scan results
            ScanGroup group = scanGroupSparseArray.get(1);
            if (group != null) {
                for (RiskInfo info : group.risks) {
                    infos.add(info);
                }
                ItemSorter.sortItems(infos);
            }
            ArrayList infoItems = new ArrayList<>();
            int riskCount = 0;
            for (int i = 0; i < infos.size(); i++) {
                RiskInfo riskInfo = infos.get(i);
                RiskViewItem item = new RiskViewItem();
                item.riskInfo = riskInfo;
                int riskLevel = riskInfo.riskLevel;
                infoItems.add(item);
                riskCount++;
            }

            // The header goes in at index 0 after the risk rows are added, so its count equals the
            // number of risk rows: 3 risks give DetailHeaderItem(1, 3) and a list of 4.
            infoItems.add(0, new DetailHeaderItem(1, infoItems.size()));
            // With no risks the list becomes [header(1, 0), AppSafeItem].
            if (riskCount == 0) {
                infoItems.add(new AppSafeItem(safeCount, scanDuration));
            }
            AppRiskActivity activity = (AppRiskActivity) host;
            // View.post runs the updater on the UI thread.
            activity.recyclerView.post(new ScanResultUpdater(activity, infoItems, riskCount));
        }
    };

    public ScanPresenter(ActivityHost host) {
        this.host = host;
        progressTicker = new ProgressTicker(host);
        scanService = ServiceManager.with(ContextHolder.appContext).getService(IMTDScanService.class);
    }

    /**
     * Assigned in the constructor but used only when scanCallback runs, so the callback must not
     * fire before construction finishes.
     */
    public ProgressTicker progressTicker;
}
