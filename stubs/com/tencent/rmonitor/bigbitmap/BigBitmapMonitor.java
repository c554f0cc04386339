package com.tencent.rmonitor.bigbitmap;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin BigBitmapMonitor (com.tencent.rmonitor.bigbitmap): started and stopped, collects nothing. */
public class BigBitmapMonitor extends QAPMMonitorPlugin {
    private static final BigBitmapMonitor INSTANCE = new BigBitmapMonitor();

    public static BigBitmapMonitor getInstance() {
        return INSTANCE;
    }
}
