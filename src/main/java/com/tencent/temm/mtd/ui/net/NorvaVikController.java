/*
 * Turns a finished scan into the network screen's list. The listener takes group 2 from the
 * results, sorts its risks and wraps each one in a RiskViewItem behind a DetailHeaderItem that
 * carries the count. It then posts a HeaderUpdater to the activity's RecyclerView. buildSafeItem
 * supplies the no-risk row, both for the pre-scan placeholder and for the case where the scan
 * finds nothing.
 */
package com.tencent.temm.mtd.ui.net;

import android.util.SparseArray;

import app.netutil.CommonUtils;
import app.sort.ItemSorter;

import callback.ScanCallback;

import risk.info.RiskInfo;
import scanmodel.ScanGroup;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.ui.app.DetailHeaderItem;
import com.tencent.temm.mtd.ui.main.holders.RiskViewItem;
import com.tencent.tmf.android.application.ContextHolder;

import norvavik.HeaderUpdater;

import netstate.NetworkStateManager;

import res.ResString;

import viewholder.ViewHolderSpec;

import java.util.ArrayList;

public class NorvaVikController {

    public interface NorvaVikView {
    }

    /**
     * Always the NorvaVikActivity in this code; the listener casts it to reach recyclerView.
     */
    public NorvaVikView view;

    /**
     * Assigned by the activity after construction and null until then.
     */
    public IMTDScanService scanService;

    public NorvaVikController(NorvaVikView view) {

        this.view = view;
    }

    public long scanStartTime = 0L;

    public ScanCallback listener = new ScanCallback() {
        @Override
        public void onScanFinished(int decay, SparseArray<ScanGroup> results) {

            ArrayList<RiskInfo> riskList = new ArrayList<>();

            // A missing group leaves riskList empty, so the safe-row path below is taken.
            ScanGroup result = results.get(2);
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

            DetailHeaderItem header = new DetailHeaderItem(2, count);
            // The header goes first: 3 risks give [header(2,3), r1, r2, r3], and 0 risks give
            // [header(2,0), safe row].
            items.add(0, header);

            if (count == 0) {
                items.add(buildSafeItem());
            }

            ((NorvaVikActivity) view).recyclerView.post(new HeaderUpdater((NorvaVikActivity) view, false, count, items));
        }
    };

    public final NetSafeItem buildSafeItem() {

        NetSafeItem safeItem = new NetSafeItem();
        safeItem.name = CommonUtils.getWifiSsid();
        safeItem.ipAddress = CommonUtils.getLocalIpAddress();
        // Worked values: an RSSI of -70 gives 30 × 99 / 45 = 66. The cast truncates, so -77 gives
        // 50.6 and becomes 50. Values of -100 or below give 0, and -55 or above keep 99.
        int signal = NetworkStateManager.Holder.INSTANCE.getWifiRssi();
        // 将 -100..-55 的信号值映射为 0..99
        int signalPercent = 99;
        if (signal <= -100) {
            signalPercent = 0;
        } else if (signal < -55) {
            signalPercent = ((int) ((float) (signal - -100) * 99 / 45.0F));
        }
        safeItem.strength = ContextHolder.a.getString(ResString.mtd_net_signal_strength, signalPercent);
        return safeItem;
    }
}
