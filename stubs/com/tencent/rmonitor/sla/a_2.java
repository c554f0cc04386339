package com.tencent.rmonitor.sla;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.Collections;
import java.util.List;

import app.report.ReportEvent;
import app.report.ReportTask;
import app.report.SampleGate;

/**
 * Stand-in for RMonitor's SLA (atta) event reporter (com.tencent.rmonitor.sla, obfuscated a_2):
 * c.a() is the one instance. An event that the app's sample gate lets through is sent at once or
 * queued on the monitor thread; sending writes each event to the log (nothing is uploaded).
 */
public class a_2 {

    public static class c {
        private static final a_2 INSTANCE = new a_2();

        public static a_2 a() {
            return INSTANCE;
        }
    }

    public void e(ReportEvent event, boolean immediate) {
        if (!SampleGate.InstanceHolder.instance.shouldSample(event.name)) {
            return;
        }
        List<ReportEvent> events = Collections.singletonList(event);
        if (immediate) {
            c(events, true);
        } else {
            ThreadManager.runInMonitorThread(new ReportTask(this, events, false), 0L);
        }
    }

    public void c(List events, boolean immediate) {
        for (Object o : events) {
            ReportEvent event = (ReportEvent) o;
            Logger.g.i("RMonitor_sla", "atta " + event.name + " " + event.params + (immediate ? " (now)" : ""));
        }
    }
}
