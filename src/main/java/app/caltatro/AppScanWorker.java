/*
 * Starts an app risk scan as a Runnable. It records the start time and posts a 0% progress view
 * with no app to the activity. It then loads the app list from the ScanListener service into the
 * presenter's ProgressTicker and starts that ticker on its handler. Last, it registers the
 * presenter's callback and starts the scan with the configs from ScanHeaderItems.
 */
package app.caltatro;

import app.risk.AppRiskInfo;
import com.tencent.temm.mtd.ui.app.AppRiskActivity;
import com.tencent.temm.mtd.ui.app.ProgressTicker;
import com.tencent.temm.mtd.ui.app.ScanPresenter;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import mtd.scan.ScanListener;

import java.util.List;

public class AppScanWorker implements Runnable {

    public final ScanPresenter task;

    public AppScanWorker(ScanPresenter task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.scanStartTime = System.currentTimeMillis();
        // This assumes the ticker's host is an AppRiskActivity; any other host throws
        // ClassCastException here.
        AppRiskActivity activity = ((AppRiskActivity) task.progressTicker.host);
        activity.recyclerView.post(new ScanProgressUpdater(activity, 0, null));

        ScanListener scanListener = ServiceManager.with(ContextHolder.a).getService(ScanListener.class);
        List<AppRiskInfo> apps = scanListener.getListeners();
        task.count = apps.size();
        ProgressTicker ticker = task.progressTicker;
        ticker.items = apps;
        // The ticker restarts from zero over the new list, so a repeated scan does not continue
        // from the last run's position.
        ticker.progress = 0;
        ticker.handler.post(ticker);
        task.scanService.addCallback(task.scanCallback);
        task.lastScanTime = System.currentTimeMillis();
        task.scanService.scanWithConfigs(new ScanHeaderItems(task), task.scanCallback);
    }
}
