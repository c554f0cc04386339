package com.tencent.rmonitor.looper;

import android.os.Looper;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;
import com.tencent.rmonitor.common.logger.Logger;

import app.trace.LooperStackMonitor;
import app.trace.TraceOptions;

/**
 * Stand-in for the RMonitor lag plugin LooperMonitor (com.tencent.rmonitor.looper, "looper_stack"):
 * times each message of the main looper through its message log and hands the times to the app's
 * LooperStackMonitor, which samples the stacks of a lag; each lag found is logged.
 */
public class LooperMonitor extends QAPMMonitorPlugin {

    private final LooperStackMonitor monitor = new LooperStackMonitor();
    private long begin;

    @Override
    public void start() {
        super.start();
        Looper looper = Looper.getMainLooper();
        if (monitor.shouldSample(looper.getThread(), new TraceOptions(),
                info -> Logger.g.i("RMonitor_looper", "lag " + info + ", " + info.extraInfo))) {
            looper.setMessageLogging(line -> {
                long now = System.currentTimeMillis();
                if (line.startsWith(">")) {
                    begin = now;
                    monitor.onFrameEnd(now);
                } else if (line.startsWith("<")) {
                    monitor.onSample(begin, now);
                }
            });
        }
    }

    @Override
    public void stop() {
        Looper.getMainLooper().setMessageLogging(null);
        monitor.stop();
        super.stop();
    }
}
