/*
 * Sends the SLA report for a helper only while its isSLAReported flag is false, logging the flag
 * before and after.
 */
package app.report;

import com.tencent.rmonitor.common.logger.Logger;

public class SlaReportChecker implements Runnable {

    public final Unit helper;

    public SlaReportChecker(Unit helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        Logger.g.i("RMonitor_metric_sla_Helper", new StringBuilder()
                .append("checkSLAReportInner, begin, isSLAReported: ").append(helper.isSLAReported).toString());
        if (!helper.isSLAReported) {
            // reportSLA runs before onSLAReported. The end log reads the flag after both calls, so
            // it shows any change they made.
            helper.reportSLA();
            helper.onSLAReported();
        }
        Logger.g.i("RMonitor_metric_sla_Helper", new StringBuilder()
                .append("checkSLAReportInner, end, isSLAReported: ").append(helper.isSLAReported).toString());
    }
}
