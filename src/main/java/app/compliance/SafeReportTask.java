/*
 * Runnable that reports a SafeResultBean and then sends a dev-env record with the risk result and
 * level given at construction; with a null bean nothing is sent.
 */
package app.compliance;

import com.tencent.ioa.main.safe.model.SafeResultBean;

public class SafeReportTask implements Runnable{

    public final SafeResultBean result;
    public final int riskResult;
    public final int riskLevel;

    public SafeReportTask(SafeResultBean result, int riskResult, int riskLevel) {
        this.result = result;
        this.riskResult = riskResult;
        this.riskLevel = riskLevel;
    }

    @Override
    public void run() {
        if (result != null) {
            result.report();
            ComplianceReporter.reportDevEnv(riskResult, riskLevel);
        }
    }
}
