package com.tencent.rmonitor.sla;

import app.report.ReportEvent;

/**
 * Stand-in for RMonitor's invalid-data report (com.tencent.rmonitor.sla, obfuscated b_2): one SLA
 * event "RMDataError" with the category, plugin, check result, client and data.
 */
public class b_2 {

    public static void a(String category, String plugin, String ret, String client, String data) {
        ReportEvent event = new ReportEvent("RMDataError");
        event.addParams(category, plugin, ret, client, data);
        a_2.c.a().e(event, false);
    }
}
