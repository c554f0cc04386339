/*
 * Sets up the machinery shared by scanners. The constructor gets the thread-pool service, starts a
 * dedicated handler thread and wraps its looper in a ScanHandler. Subclasses implement doScan and
 * post their results through the same handler, so each scanner's messages are handled in order on
 * one thread.
 */
package app.risk2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.vpn.service.Http2Codes;

import java.util.ArrayList;

public abstract class BaseScanner<T> implements Scanner<T> {
    public final String tag;
    public ArrayList<ScanCallback> tasks;
    public ScanCallback2 callback;
    public Handler handler;
    public IThreadPool threadPool;
    public boolean started;

    public BaseScanner(ScanCallback2 callback, String tag) {
        this.tag = Http2Codes.concat("MTDConst_", tag);
        tasks = new ArrayList<>(3);
        this.callback = callback;
        threadPool = ServiceManager.with(ContextHolder.a).getService(IThreadPool.class);
        HandlerThread ht = threadPool.newHandlerThread(this.tag + "_ht", Process.THREAD_PRIORITY_DEFAULT);
        ht.start();
        handler = new ScanHandler(this, ht.getLooper());
    }

    @Override
    public void submit(ScanCallback sc) {
        // The callback travels as the message object with code 1, so it is handled on the scanner
        // thread rather than on the caller's thread.
        handler.obtainMessage(1, sc).sendToTarget();
    }

    public abstract void doScan();
}
