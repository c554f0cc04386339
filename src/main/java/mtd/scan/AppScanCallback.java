/*
 * Reposts a finished app scan result to the manager's handler as MSG_APP_SCAN_FINISH, so queued
 * app requests are answered on the handler thread rather than the scanner's thread.
 */
package mtd.scan;

import app.risk2.Scanner.ScanResult;
import app.risk2.ScanCallback;

/**
 * App扫描结果回调，把结果投递回扫描管理器的处理线程
 */

public class AppScanCallback extends ScanCallback {

    public final ScanManager manager;

    public AppScanCallback(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScanFinished(ScanResult result) {
        manager.handler.obtainMessage(ScanManager.MSG_APP_SCAN_FINISH, result).sendToTarget();
    }
}
