/*
 * Runs on the thread pool to start one system scan with the manager's shared system callback,
 * whose result returns as a finish message.
 */
package mtd.scan;

/**
 * 系统扫描的任务
 */

public class SystemScanTask implements Runnable {

    public final ScanManager manager;

    public SystemScanTask(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.systemScanner.submit(manager.systemCallback);
    }
}
