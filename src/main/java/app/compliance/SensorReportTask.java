/*
 * Runnable that only sends a dev-env record through ComplianceReporter.reportDevEnv, using the
 * risk result and level fixed at construction.
 */
package app.compliance;

public class SensorReportTask implements Runnable{

    public final int riskResult;
    public final int riskLevel;

    public SensorReportTask(int riskResult, int riskLevel) {
        this.riskResult = riskResult;
        this.riskLevel = riskLevel;
    }

    @Override
    public void run() {
        ComplianceReporter.reportDevEnv(riskResult, riskLevel);
    }
}
