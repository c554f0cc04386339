package com.tencent.rmonitor.memory.ceil;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin MemoryCeilingMonitor (com.tencent.rmonitor.memory.ceil): started and stopped, collects nothing. */
public class MemoryCeilingMonitor extends QAPMMonitorPlugin {
    private static final MemoryCeilingMonitor INSTANCE = new MemoryCeilingMonitor();

    public static MemoryCeilingMonitor getInstance() {
        return INSTANCE;
    }
}
