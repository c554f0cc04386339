/*
 * Notifies every registered scan callback that scanning has finished, and notifies the initiating
 * listener last.
 */
package mtd.scan;

import callback.ScanCallback;

import com.tencent.temm.mtd.service.scan.MTDScanService;

/**
 * 扫描完成回调任务：先通知其他已注册的回调，最后通知发起方.
 */

public class ScanFinishDispatcher implements Runnable {

    public final ScanCallback listener;
    public final MTDScanService service;

    public ScanFinishDispatcher(MTDScanService service, ScanCallback listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Nulls and the initiator are skipped in this loop, so the initiator is told once, after
        // all others, even if it is also registered.
        for (ScanCallback callback : service.callbacks) {
            if (callback != null && callback != listener) {
                callback.onScanFinish();
            }
        }
        if (listener != null) {
            listener.onScanFinish();
        }
    }
}
