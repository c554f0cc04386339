/*
 * Builds the system screen's list from a finished scan. The listener takes group 3 and sorts its
 * risks, then wraps each one in a RiskViewItem after a DetailHeaderItem holding the count. When
 * there are no risks it adds a SystemSafeItem with the Android release, and it then posts an
 * UpdateRiskListTask to the activity's RecyclerView. The activity sets recordTiming and
 * scanStartTime before each scan, and the listener reads them when results arrive.
 */
package com.tencent.temm.mtd.ui.system;

import android.os.Build;
import android.util.SparseArray;

import app.netutil.CommonUtils;
import app.sort.ItemSorter;

import callback.ScanCallback;

import risk.info.RiskInfo;
import scanmodel.ScanGroup;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.ui.app.DetailHeaderItem;
import com.tencent.temm.mtd.ui.main.holders.RiskViewItem;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import ui.risk.UpdateRiskListTask;

import viewholder.ViewHolderSpec;

public class SystemRiskController {

    public interface SystemRiskView {
    }

    public SystemRiskView view;

    public IMTDScanService scanService;

    public SystemRiskController(SystemRiskView view) {

        this.view = view;
        // Fetched here, so the service is ready as soon as the controller exists.
        scanService = ServiceManager.with(ContextHolder.a).getService(IMTDScanService.class);
    }

    /**
     * Copied from the activity's firstResume before each scan starts.
     */
    public boolean recordTiming;

    public long scanStartTime = 0L;

    public ScanCallback listener = new ScanCallback() {
        @Override
        public void onScanFinished(int decay, SparseArray<ScanGroup> results) {

            ArrayList<RiskInfo> riskList = new ArrayList<>();

            ScanGroup result = results.get(3);
            if (result != null) {
                for (RiskInfo risk : result.risks) {
                    riskList.add(risk);
                }
                ItemSorter.sortItems(riskList);
            }

            ArrayList<ViewHolderSpec> items = new ArrayList<>();

            int count = 0;
            for (int i = 0; i < riskList.size(); i++) {
                RiskInfo riskInfo = riskList.get(i);

                RiskViewItem viewItem = new RiskViewItem();
                viewItem.riskInfo = riskInfo;
                items.add(viewItem);

                count++;
            }
            DetailHeaderItem header = new DetailHeaderItem(3, count);
            items.add(0, header);

            // For example, no risks give [header(3,0), SystemSafeItem(release)].
            if (count == 0) {
                String version = String.valueOf(Build.VERSION.RELEASE);
                items.add(new SystemSafeItem(version));
            }

            if (recordTiming) {
                // Called with the start time and the current time only for the first-resume scan,
                // before the list update is posted.
                CommonUtils.sleepRemaining(scanStartTime, System.currentTimeMillis());
            }
            ((SystemRiskActivity) view).recyclerView.post(new UpdateRiskListTask((SystemRiskActivity) view, items, count));
        }
    };
}
