package com.tencent.bugly.traffic;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the Bugly plugin TrafficDetailPlugin (com.tencent.bugly.traffic): started and stopped, collects nothing. */
public class TrafficDetailPlugin extends QAPMMonitorPlugin {
}
