/*
 * Handles a report by logging it, removing it from the report manager's queue, running a
 * cached-report task on the monitor thread, and then calling back with the elapsed time.
 */
package report;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.common.logger.Logger;

import app.privacy.ReportManager;
import app.report.ReportCallback;
import app.torlavo.CachedReportTask;

/**
 * Sends the monitor reports. The monitor's upload server is not part of the app, so a report goes
 * to the log; it then leaves the queue, its stored row is marked done and the callback gets the
 * result.
 */
public class ReportDispatcher {
    public static final ReportDispatcher instance = new ReportDispatcher();

    public void reportNow(ReportData reportData, ReportCallback callback) {
        long start = System.currentTimeMillis();
        Logger.g.i("RMonitor_report", reportData.eventName + " " + reportData.getParams() + " files " + reportData.getFiles());
        ReportManager manager = ReportManager.ReportManagerHolder.instance;
        // The manager object is the lock, so this removal does not race with other code that locks
        // the manager while it changes the queue.
        synchronized (manager) {
            manager.queue.remove(reportData);
        }
        // A delay of 0 runs the task as soon as the monitor thread takes it; the callback below
        // does not wait for the task.
        ThreadManager.runInMonitorThread(new CachedReportTask(reportData), 0L);
        if (callback != null) {
            // Passes the two zero codes as fixed values and the time spent in this method, in
            // milliseconds.
            callback.onReport(reportData.eventName, 0, 0, System.currentTimeMillis() - start);
        }
    }
}
