package com.tencent.bugly.network;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the Bugly plugin NetQualityMonitor (com.tencent.bugly.network): started and stopped, collects nothing. */
public class NetQualityMonitor extends QAPMMonitorPlugin {
}
