/*
 * Runs on behalf of a DropFrameMonitor for one activity name. It calls a when the monitor is
 * running and b otherwise, passing that name. Which branch runs depends on the monitor's state
 * when run() executes, not when the task was created.
 */
package app.monitor;

import com.tencent.rmonitor.metrics.looper.DropFrameMonitor;

public class ForegroundCheckTask implements Runnable {
    public final DropFrameMonitor monitor;
    public final String activityName;

    public ForegroundCheckTask(final DropFrameMonitor monitor, final String activityName) {
        this.monitor = monitor;
        this.activityName = activityName;
    }

    @Override
    public void run() {
        if (this.monitor.isRunning()) {
            this.monitor.a(activityName);
        } else {
            this.monitor.b(activityName);
        }
    }
}
