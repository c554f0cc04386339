package com.tencent.rmonitor.sla;

import com.tencent.rmonitor.common.logger.Logger;

import app.report.ReportCallback;

/**
 * Stand-in for RMonitor's atta result report (com.tencent.rmonitor.sla): each upload result is
 * written to the log (nothing is uploaded).
 */
public class AttaReportImpl implements ReportCallback {

    @Override
    public void onReport(String tag, int retCode, int threadIndex, long costMs) {
        Logger.g.i("RMonitor_atta", tag + " ret " + retCode + " thread " + threadIndex + " cost " + costMs + " ms");
    }
}
