/*
 * Starts the monitors once per process: start sets BaseInfo.app and the database helper, then
 * posts MonitorStarter and SlaReportChecker to the monitor thread with no delay.
 */
package app.report;

import android.app.Application;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.meta.BaseInfo;

import java.util.concurrent.locks.ReentrantLock;

import app.event.EventReporter;
import app.monitor2.MonitorDbHelper;

/**
 * The monitors' start in this process: start() fills the shared monitor info and, on the monitor
 * thread, starts the metric monitors once and sends the SLA report once. enter/exit guard the
 * plugin manager.
 */
public class Unit {

    public static class Holder {
        public static final Unit instance = new Unit();
    }

    public volatile boolean monitorsStarted;
    public volatile boolean isSLAReported;
    public final ReentrantLock lock = new ReentrantLock();

    public void start(Application app) {
        // BaseInfo is filled before the tasks are posted, so those tasks see the app and the
        // database helper.
        BaseInfo.app = app;
        BaseInfo.dbHelper = MonitorDbHelper.Companion.getInstance(app);
        ThreadManager.runInMonitorThread(new MonitorStarter(this), 0L);
        ThreadManager.runInMonitorThread(new SlaReportChecker(this), 0L);
    }

    /**
     * Reports that the monitors of this process were started.
     */
    public void reportSLA() {
        // monitorsStarted is sent as "true" or "false".
        EventReporter.report("rmonitor_sla", String.valueOf(monitorsStarted));
    }

    public void onSLAReported() {
        isSLAReported = true;
    }

    public void enter() {
        // Each enter must be matched by an exit on the same thread; the lock is reentrant, so
        // nested enters need as many exits, and an exit without holding the lock throws
        // IllegalMonitorStateException.
        lock.lock();
    }

    public void exit() {
        lock.unlock();
    }
}
