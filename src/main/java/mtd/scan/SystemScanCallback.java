/*
 * Reposts a finished system scan result to the manager's handler as MSG_SYSTEM_SCAN_FINISH, so
 * queued system requests are answered on the handler thread.
 */
package mtd.scan;

import app.risk2.Scanner.ScanResult;
import app.risk2.ScanCallback;

/**
 * 系统扫描结果回调
 */

public class SystemScanCallback extends ScanCallback {

    public final ScanManager manager;

    public SystemScanCallback(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScanFinished(ScanResult result) {
        manager.handler.obtainMessage(ScanManager.MSG_SYSTEM_SCAN_FINISH, result).sendToTarget();
    }
}
