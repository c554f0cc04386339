package com.tencent.rmonitor.natmem;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin NatMemMonitor (com.tencent.rmonitor.natmem): started and stopped, collects nothing. */
public class NatMemMonitor extends QAPMMonitorPlugin {
    private static final NatMemMonitor INSTANCE = new NatMemMonitor();

    public static NatMemMonitor getInstance() {
        return INSTANCE;
    }
}
