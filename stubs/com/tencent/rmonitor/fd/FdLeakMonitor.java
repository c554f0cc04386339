package com.tencent.rmonitor.fd;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/**
 * Stand-in for RMonitor's fd-leak plugin (com.tencent.rmonitor.fd): d(dumping) marks a dump in
 * progress; nEnableLeakDetectThisTime switches the (native) detection for this launch, here a flag.
 */
public class FdLeakMonitor extends QAPMMonitorPlugin {

    private static final FdLeakMonitor INSTANCE = new FdLeakMonitor();
    private static volatile boolean detectThisTime = true;
    private volatile boolean dumping;

    public static FdLeakMonitor getInstance() {
        return INSTANCE;
    }

    public static void nEnableLeakDetectThisTime(boolean enable) {
        detectThisTime = enable;
    }

    public static boolean isLeakDetectEnabled() {
        return detectThisTime;
    }

    public void d(boolean isDumping) {
        dumping = isDumping;
    }

    public boolean isDumping() {
        return dumping;
    }
}
