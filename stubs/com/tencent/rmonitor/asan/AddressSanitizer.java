package com.tencent.rmonitor.asan;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/** Stand-in for the RMonitor plugin AddressSanitizer (com.tencent.rmonitor.asan): started and stopped, collects nothing. */
public class AddressSanitizer extends QAPMMonitorPlugin {
    private static final AddressSanitizer INSTANCE = new AddressSanitizer();

    public static AddressSanitizer getInstance() {
        return INSTANCE;
    }
}
