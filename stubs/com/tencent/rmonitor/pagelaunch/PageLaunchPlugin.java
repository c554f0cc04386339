package com.tencent.rmonitor.pagelaunch;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin PageLaunchPlugin (com.tencent.rmonitor.pagelaunch): started and stopped, collects nothing. */
public class PageLaunchPlugin extends QAPMMonitorPlugin {
}
