/*
 * Drives the main screen's list through a scan. startScanning posts a placeholder list with a
 * scanning header and one spinning row per category, starts ScanProgressRunner and asks the scan
 * service for results. Both the scan callback and the auto-scan listener feed updateResults.
 * updateResults flattens the risks of all groups, sorts them, puts a risk or safe header first,
 * appends one finished row per category and posts the list to the fragment. Every post is skipped
 * while the fragment is detached or has no context. The view is always cast to MainFragment, so
 * only that class works as the MainView.
 */
package com.tencent.temm.mtd.ui.main;

import android.util.SparseArray;

import risk.info.RiskInfo;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;
import scanmodel.ScanSettings;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.ui.main.holders.CategoryItem;
import com.tencent.temm.mtd.ui.main.holders.MtdRiskHeaderItem;
import com.tencent.temm.mtd.ui.main.holders.MtdSafeHeaderItem;
import com.tencent.temm.mtd.ui.main.holders.MtdScanningHeaderItem;
import com.tencent.temm.mtd.ui.main.holders.RiskViewItem;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import callback.AutoScanListener;
import callback.ScanCallback;

import java.util.ArrayList;
import java.util.List;

import app.log.LogWrapper;
import app.main2.RemoveCallbackTask;
import app.main2.ScanClickListener;
import app.main2.ShowRiskResultTask;
import app.main2.ShowSafeResultTask;
import app.sort.ItemSorter;
import viewholder.ViewHolderSpec;

/**
 * 首页presenter
 */

public class MainPresenter {
    /**
     * Looked up once in the constructor through ServiceManager. The fragment uses this same
     * instance to register and unregister the callbacks.
     */
    public IMTDScanService scanService;

    // 首次进入
    public boolean firstResumePending = true;

    public MainView view;

    /**
     * Shares the presenter's view, and its handler runs on the main looper, so progress ticks and
     * their cancellation happen on the UI thread.
     */
    public ScanProgressRunner progressRunner;


    // 扫描配置
    public ScanSettings scanConfig;


    public MainPresenter(MainView view) {
        this.view = view;
        progressRunner = new ScanProgressRunner(view);
        scanService = ServiceManager.with(ContextHolder.a).getService(IMTDScanService.class);
    }

    /**
     * Ends the simulated progress when a requested scan finishes. removeCallbacks drops any tick
     * still queued before RemoveCallbackTask is posted on the same handler, and then the rows are
     * rebuilt from the results.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFinished(int retCode, SparseArray<ScanGroup> results) {
            long current = System.currentTimeMillis();
            progressRunner.handler.removeCallbacks(progressRunner);
            progressRunner.handler.post(new RemoveCallbackTask(progressRunner));
            updateResults(MainPresenter.this, results);
        }
    };

    /**
     * Auto-scan results only rebuild the rows; they leave the progress runner alone.
     */
    public AutoScanListener autoScanCallback = new AutoScanListener() {
        @Override
        public void onResult(int retCode, SparseArray<ScanGroup> results) {
            LogWrapper.debug(
                    "MainPresenter",
                    "AutoScan.onCallback() called with: retCode = [" + retCode + "], results = [" + results + "]");
            updateResults(MainPresenter.this, results);
        }
    };


    /**
     * Example: groups holding 2 and 1 risks give riskCount 3. The list is then a risk header(3),
     * three sorted RiskViewItems and three category rows, 7 items in all. With no risks it is a
     * safe header carrying a ScanClickListener plus the three category rows.
     */
    public static void updateResults(MainPresenter presenter, SparseArray<ScanGroup> results) {
        int riskCount = 0;
        ArrayList<RiskInfo> riskList = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ScanGroup group = results.valueAt(i);
            // riskCount ends up equal to riskList.size(); it is kept separately and passed on to
            // the header and to ShowRiskResultTask.
            riskCount += group.risks.size();
            for (RiskInfo risk : group.risks) {
                riskList.add(risk);
            }
        }

        ItemSorter.sortItems(riskList);
        int size = riskList.size();

        ArrayList<ViewHolderSpec> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RiskInfo info = riskList.get(i);
            RiskViewItem item = new RiskViewItem();
            item.riskInfo = info;
            items.add(item);
        }

        if (riskCount > 0) {
            // The header is inserted at index 0 after the risk rows are built, so it always sits
            // above them.
            items.add(0, new MtdRiskHeaderItem(riskCount));
        } else {
            items.add(0, new MtdSafeHeaderItem(new ScanClickListener(presenter)));
        }

        List<ScanConfig> configs = presenter.buildCategories();
        for (int i = 0; i < configs.size(); i++) {
            ScanConfig config = configs.get(i);
            // Results are keyed by category type. A category missing from the map shows risk level
            // 0 and a count of 0.
            ScanGroup group = results.get(config.type);

            CategoryItem categoryItem = new CategoryItem();
            categoryItem.riskLevel = group == null ? 0 : group.riskLevel;

            categoryItem.category = config.type;
            categoryItem.riskCount = group == null || group.risks == null ? 0 : group.risks.size();
            categoryItem.scanning = false;
            // Every row except the last shows a divider; with three categories, rows 0 and 1 do.
            categoryItem.showDivider = (i != configs.size() - 1);

            items.add(categoryItem);
        }

        MainFragment fragment = (MainFragment) presenter.view;
        if (!fragment.isDetached() && fragment.getContext() != null) {
            fragment.recyclerView.post(new ShowRiskResultTask(fragment, items, riskCount));
        }
    }

    /**
     * Always returns a new list with types 1, 2 and 3. These values index the resource tables in
     * CategoryItem's holder, so they must stay within those arrays.
     */
    public final List<ScanConfig> buildCategories() {
        List<ScanConfig> configs = new ArrayList<>();
        configs.add(ScanConfig.create(1));
        configs.add(ScanConfig.create(2));
        configs.add(ScanConfig.create(3));
        return configs;
    }


    /**
     * Builds the placeholder list for the categories passed in. Each row has scanning set,
     * riskLevel 0 and a divider on every row but the last.
     */
    public void startScanning(List<ScanConfig> categories) {
        ArrayList<ViewHolderSpec> items = new ArrayList<>();
        items.add(new MtdScanningHeaderItem());
        for (int i = 0; i < categories.size(); i++) {
            ScanConfig config = categories.get(i);
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.category = config.type;
            categoryItem.scanning = true;
            categoryItem.riskLevel = 0;
            categoryItem.showDivider = i != (categories.size() - 1);

            items.add(categoryItem);
        }
        MainFragment fragment = (MainFragment) view;
        if (!fragment.isDetached() && fragment.getContext() != null) {
            fragment.recyclerView.post(new ShowSafeResultTask(fragment, items));
        }

        // 进度目标取 90~97 之间的随机值
        progressRunner.progress = 0;
        // Math.random() is in [0,1), so the target is an int from 90 to 97; for example 0.5 gives
        // (int) 94.0 = 94. The bar therefore stops short of 100 until results arrive.
        progressRunner.targetProgress = (int) (Math.random() * 8.0 + 90.0);
        // The first tick runs as soon as the main looper reaches it; the runner reposts itself
        // after that.
        progressRunner.handler.post(progressRunner);

        // scanCallback is passed here and was also registered with addCallback by the fragment.
        scanService.scanWithCacheAndNotify(categories, scanCallback);
    }


    /**
     * Has no methods. The presenter and ScanProgressRunner cast it to MainFragment to reach the
     * RecyclerView.
     */
    public interface MainView {
    }
}
