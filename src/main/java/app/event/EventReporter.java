/*
 * Builds a ReportEvent from an event name and its string parameters and hands it on for reporting.
 */
package app.event;

import app.report.ReportEvent;

public class EventReporter {

    public static void report(String name, String... args) {
        ReportEvent event = new ReportEvent(name);
        event.addParams(args);
        com.tencent.rmonitor.sla.a_2.c.a().e(event, true);
    }
}
