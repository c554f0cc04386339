package com.tencent.rmonitor.memory.leakdetect;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin MemoryLeakMonitor (com.tencent.rmonitor.memory.leakdetect): started and stopped, collects nothing. */
public class MemoryLeakMonitor extends QAPMMonitorPlugin {
    private static final MemoryLeakMonitor INSTANCE = new MemoryLeakMonitor();

    public static MemoryLeakMonitor getInstance() {
        return INSTANCE;
    }
}
