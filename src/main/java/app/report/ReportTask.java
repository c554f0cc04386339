/*
 * Runnable that captures a reporter, an event list and an immediate flag, and on run passes the
 * list and flag to the reporter's c method.
 */
package app.report;

import java.util.List;

public final class ReportTask implements Runnable {
    public final com.tencent.rmonitor.sla.a_2 reporter;
    public final List events;
    public final boolean immediate;

    @Override
    public final void run() {
        this.reporter.c(this.events, this.immediate);
    }

    public ReportTask(com.tencent.rmonitor.sla.a_2 reporter, List events, boolean immediate) {
        this.reporter = reporter;
        this.events = events;
        this.immediate = immediate;
    }
}
