/*
 * Runs on the thread pool to start one app scan with the manager's shared app callback, whose
 * result returns as a finish message.
 */
package mtd.scan;

/**
 * App扫描的任务
 */

public class AppScanTask implements Runnable {

    public final ScanManager manager;

    public AppScanTask(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.appScanner.submit(manager.appCallback);
    }
}
