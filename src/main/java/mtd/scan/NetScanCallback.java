/*
 * Reposts a finished network scan result to the manager's handler as MSG_NET_SCAN_FINISH, so
 * queued network requests are answered on the handler thread.
 */
package mtd.scan;

import app.risk2.Scanner.ScanResult;
import app.risk2.ScanCallback;

/**
 * 网络扫描结果回调
 *
 */

public class NetScanCallback extends ScanCallback {

    public final ScanManager manager;

    public NetScanCallback(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScanFinished(ScanResult result) {
        manager.handler.obtainMessage(ScanManager.MSG_NET_SCAN_FINISH, result).sendToTarget();
    }
}
