/*
 * Singleton ReportCallback that forwards each report to an AttaReportImpl created reflectively
 * once. If creation fails, the error is logged and every later report is dropped.
 */
package app.report;

import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.sla.AttaReportImpl;

public class AttaReporter implements ReportCallback {
    public final ReportCallback delegate;

    /**
     * The holder class creates the instance on first access to INSTANCE.
     */
    public static class InstanceHolder {
        public static final AttaReporter INSTANCE = new AttaReporter();
    }

    private AttaReporter() {
        ReportCallback delegate = null;
        try {
            delegate = (ReportCallback) AttaReportImpl.class.newInstance();
        } catch (Throwable e) {
            Logger.g.a("", "init atta report fail", e);
        } finally {
            this.delegate = delegate;
        }
    }

    @Override
    public void onReport(String eventID, int code, int option, long elapseTime) {
        if (null != delegate) {
            delegate.onReport(eventID, code, option, elapseTime);
        }
    }
}
