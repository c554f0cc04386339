/*
 * Queues an open-app check on the DiagnosisManager's handler when run.
 */
package app.ngn;

public class OpenAppTask implements Runnable {
    public final DiagnosisManager dm;

    public OpenAppTask(DiagnosisManager dm) {
        this.dm = dm;
    }

    @Override
    public void run() {
        dm.scheduleCheck(DiagnosisManager.TYPE_CHECK_OPEN_APP, "openApp");
    }
}
