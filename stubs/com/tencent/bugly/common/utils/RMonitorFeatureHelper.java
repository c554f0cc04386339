package com.tencent.bugly.common.utils;

import com.tencent.rmonitor.RMonitor;

/** Stand-in for Bugly's feature helper (com.tencent.bugly.common.utils): which monitors have started. */
public class RMonitorFeatureHelper {

    private static final RMonitorFeatureHelper INSTANCE = new RMonitorFeatureHelper();

    public static RMonitorFeatureHelper getInstance() {
        return INSTANCE;
    }

    public boolean isPluginStarted(String name) {
        return RMonitor.isStarted(name);
    }
}
