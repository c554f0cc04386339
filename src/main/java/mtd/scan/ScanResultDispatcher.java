/*
 * Delivers one set of scan results of a given type to every registered scan callback, and to the
 * initiating listener last.
 */
package mtd.scan;

import android.util.SparseArray;

import callback.ScanCallback;

import com.tencent.temm.mtd.service.scan.MTDScanService;

/**
 * 扫描结果回调任务：先通知其他已注册的回调，最后通知发起方.
 */

public class ScanResultDispatcher implements Runnable {

    public final ScanCallback listener;
    public final int type;
    public final SparseArray results;
    public final MTDScanService service;

    public ScanResultDispatcher(MTDScanService service, ScanCallback listener, int type, SparseArray results) {
        this.service = service;
        this.listener = listener;
        this.type = type;
        this.results = results;
    }

    @Override
    public void run() {
        // Nulls and the initiator are skipped in this loop, so the initiator receives the results
        // once, after all other callbacks, even if it is also registered; each call gets the same
        // SparseArray reference.
        for (ScanCallback callback : service.callbacks) {
            if (callback != null && callback != listener) {
                callback.onScanFinished(type, results);
            }
        }
        if (listener != null) {
            listener.onScanFinished(type, results);
        }
    }
}
