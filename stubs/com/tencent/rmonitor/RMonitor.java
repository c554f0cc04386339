package com.tencent.rmonitor;

import java.util.List;

import app.main.MonitorPluginRunner;
import monitor.plugin.MonitorController;

/**
 * Stand-in for the RMonitor entry (com.tencent.rmonitor.RMonitor): startMonitors hands the plugin
 * names to the app's plugin control (MonitorController command 2, on the monitor thread), which
 * makes each plugin through the app's plugin factory and starts it once.
 */
public class RMonitor {

    public static void startMonitors(List<String> names) {
        MonitorController.dispatchCommand(2, names);
    }

    public static boolean isStarted(String name) {
        synchronized (MonitorPluginRunner.instance) {
            return MonitorPluginRunner.instance.started.contains(name);
        }
    }
}
