package com.tencent.rmonitor.looper;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin LooperMonitor (com.tencent.rmonitor.looper): started and stopped, collects nothing. */
public class LooperMonitor extends QAPMMonitorPlugin {
}
