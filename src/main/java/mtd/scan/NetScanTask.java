/*
 * Runs on the thread pool to start one network scan with the manager's shared net callback, whose
 * result returns as a finish message.
 */
package mtd.scan;

/**
 * 网络扫描的任务，进行网络风险扫描并回调结果
 *
 */

public class NetScanTask implements Runnable {

    public final ScanManager manager;

    public NetScanTask(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.netScanner.submit(manager.netCallback);
    }
}
