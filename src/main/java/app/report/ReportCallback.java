/*
 * Receives a report's tag, return code, thread index and elapsed milliseconds.
 */
package app.report;

public interface ReportCallback {

    void onReport(String tag, int retCode, int threadIndex, long costMs);
}
