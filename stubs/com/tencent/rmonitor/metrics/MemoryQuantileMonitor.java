package com.tencent.rmonitor.metrics;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin MemoryQuantileMonitor (com.tencent.rmonitor.metrics): started and stopped, collects nothing. */
public class MemoryQuantileMonitor extends QAPMMonitorPlugin {
}
