/*
 * Carries one caller's network scan request in the manager's net queue; when the handler drains
 * that queue, the raw result goes to the scan service for conversion and delivery to the listener.
 */
package mtd.scan;

import app.risk2.Scanner.ScanResult;
import app.risk2.ScanCallback;
import callback.AutoScanListener;

/**
 * 网络风险扫描回调请求，需要在这里进行结果转换，回调给监听器
 */
public class NetScanRequest extends ScanCallback {

    public final ScanService scanner;
    public final AutoScanListener listener;

    public NetScanRequest(ScanService scanner, AutoScanListener listener) {
        this.scanner = scanner;
        this.listener = listener;
    }

    @Override
    public void onScanFinished(ScanResult result) {
        scanner.convertScanResults(listener, result);
    }
}
