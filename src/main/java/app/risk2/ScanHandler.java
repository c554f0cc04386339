/*
 * Serializes scan requests and results on one looper so that callers arriving together share a
 * single scan. Message 1 queues a ScanCallback in owner.tasks and starts owner.doScan on the
 * owner's thread pool only when owner.started is false. Message 2 delivers the result to
 * owner.callback and then to every queued callback. Both messages change started and the queue on
 * the looper thread, so the flag stays true from launch until the result arrives.
 */
package app.risk2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.LogWrapper;
import vpn.helpers.VpnUtils;
import debug.DebugLogger2;

import java.util.Iterator;

public class ScanHandler extends Handler {

    public final BaseScanner owner;

    public ScanHandler(BaseScanner owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            LogWrapper.warn(owner.tag, "handler msg excepiton: msg == null");
            return;
        }
        String scanTag = owner.tag;
        DebugLogger2.logAppended(VpnUtils.newBuilderWith("handleMessage，msg.what: "), msg.what, scanTag);
        // 1: scan request with a callback, 2: scan result
        switch (msg.what) {
            // A request that arrives while a scan runs is only queued, and it receives the same
            // result as the request that started the scan.
            case 1: {
                if (!(msg.obj instanceof ScanCallback)) {
                    LogWrapper.warn(owner.tag, "handler msg excepiton");
                    break;
                }
                ScanCallback callback = (ScanCallback) msg.obj;
                owner.tasks.add(callback);
                if (!owner.started) {
                    owner.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            owner.doScan();
                        }
                    }, VpnUtils.appendBoth(new StringBuilder(), owner.tag, "_do_scan"), 0);
                    // started is set after execute returns; both happen on the looper thread, so a
                    // second message 1 cannot slip in between.
                    owner.started = true;
                } else {
                    LogWrapper.warn(owner.tag, "it's scanning，just wait callback");
                }
                break;
            }
            case 2: {
                Scanner.ScanResult scanMsg = null;
                try {
                    // A failed cast leaves scanMsg null, and that null is still delivered to every
                    // callback.
                    scanMsg = (Scanner.ScanResult) msg.obj;
                } catch (Exception e) {
                    LogWrapper.warn(owner.tag, "handler msg excepiton");
                }
                ScanCallback2 refCb = owner.callback;
                if (refCb != null) {
                    refCb.onResult(scanMsg);
                }
                if (owner.tasks != null && owner.tasks.size() > 0) {
                    Iterator<ScanCallback> iterator = owner.tasks.iterator();
                    while (iterator.hasNext()) {
                        ScanCallback pendCb = iterator.next();
                        try {
                            // Failures in one callback are swallowed so the rest still run and the
                            // queue is emptied.
                            pendCb.onScanFinished(scanMsg);
                        } catch (Throwable e) {
                            // ignore callback failures
                        }
                        iterator.remove();
                    }
                    // Resetting started lets the next message 1 launch a fresh scan.
                    owner.started = false;
                } else {
                    LogWrapper.warn(owner.tag, "扫描完成，但是没有业务回调");
                    owner.started = false;
                }
                break;
            }
        }
    }
}
