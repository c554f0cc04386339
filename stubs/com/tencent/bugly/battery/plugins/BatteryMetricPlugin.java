package com.tencent.bugly.battery.plugins;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the Bugly plugin BatteryMetricPlugin (com.tencent.bugly.battery.plugins): started and stopped, collects nothing. */
public class BatteryMetricPlugin extends QAPMMonitorPlugin {
}
