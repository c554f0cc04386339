/*
 * Runnable whose shared registerTask, posted by ReportSender's constructor, hooks
 * ReportTimerObserver onto wifiState on the report handler's thread; idleTask is a ready instance
 * of the no-op kind.
 */
package report;

import app.packages.NetworkConfig;

/**
 * kind 0 registers ReportTimerObserver for network events. Any other kind does nothing.
 */
public final class ReportTask implements Runnable {
    public static final ReportTask idleTask = new ReportTask(1);
    public static final ReportTask registerTask = new ReportTask(0);
    public final int kind;

    public ReportTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            NetworkConfig.InstanceHolder.instance.wifiState.addObserver(ReportTimerObserver.instance);
        }
    }
}
