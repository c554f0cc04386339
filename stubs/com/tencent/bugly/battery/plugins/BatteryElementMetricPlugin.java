package com.tencent.bugly.battery.plugins;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the Bugly plugin BatteryElementMetricPlugin (com.tencent.bugly.battery.plugins): started and stopped, collects nothing. */
public class BatteryElementMetricPlugin extends QAPMMonitorPlugin {
}
