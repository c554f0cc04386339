/*
 * Collects an event name and an ordered parameter list; each addParams call appends its arguments
 * after the earlier ones, and a call with no arguments adds nothing.
 */
package app.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One event for the SLA (atta) report: its name and parameters in order.
 */
public class ReportEvent {
    public final String name;
    public final List<String> params = new ArrayList<>();

    public ReportEvent(String name) {
        this.name = name;
    }

    public void addParams(String... args) {
        Collections.addAll(params, args);
    }
}
