package com.tencent.rmonitor.base.plugin.monitor;

/**
 * Stand-in for RMonitor's monitor plugin base (com.tencent.rmonitor.base.plugin.monitor): a plugin is
 * started and stopped by RMonitor; the stand-in plugins collect nothing.
 */
public class QAPMMonitorPlugin {

    private volatile boolean running;

    public void start() {
        running = true;
        android.util.Log.i("RMonitor", getClass().getSimpleName() + " started");
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
