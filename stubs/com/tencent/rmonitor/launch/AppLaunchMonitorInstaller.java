package com.tencent.rmonitor.launch;

import android.content.Context;

/** Stand-in for RMonitor's launch-monitor installer (com.tencent.rmonitor.launch): opens the launch span. */
public class AppLaunchMonitorInstaller {

    public static void install(Context context) {
        AppLaunchMonitor.getInstance().spanStart("launch", null);
    }
}
