/*
 * Holds the handler, listener and checker that each InspectTask is built from. An InspectTask
 * checks once per run. While the object stays reachable, it posts a fresh task on the same handler
 * with retry one higher, so all checks of one object run in turn on that handler's thread. The
 * chain ends quietly as soon as a check finds the object gone.
 */
package app.leak;

import android.os.Handler;

import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.listener.IMemoryLeakListener;

import app.log.LogWrapper;

/**
 * Runs the leak inspections of destroyed objects on its handler, for the leak listener.
 */
public class LeakDispatcher {
    public final Handler handler;
    public final IMemoryLeakListener leakListener;
    public final LeakChecker checker;

    public LeakDispatcher(Handler handler, IMemoryLeakListener leakListener, LeakChecker checker) {
        this.handler = handler;
        this.leakListener = leakListener;
        this.checker = checker;
    }

    /**
     * Checks one object; while it is still reachable it is checked again 5 s later, and after the
     * third retry it is logged as leaked.
     */
    public static class InspectTask implements Runnable {
        public final InspectUUID uuid;
        public final int retry;
        public final Handler handler;
        public final IMemoryLeakListener listener;
        public final LeakChecker checker;

        public InspectTask(InspectUUID uuid, int retry, Handler handler, IMemoryLeakListener listener, LeakChecker checker) {
            this.uuid = uuid;
            this.retry = retry;
            this.handler = handler;
            this.listener = listener;
            this.checker = checker;
        }

        @Override
        public void run() {
            if (!checker.isLeaked(uuid)) {
                return;
            }
            // A chain started at retry 0 checks at retries 0, 1, 2 and 3, 5000 ms apart, and only
            // the check at retry 3 logs.
            if (retry < 3) {
                handler.postDelayed(new InspectTask(uuid, retry + 1, handler, listener, checker), 5000L);
            } else {
                LogWrapper.warn("RMonitor_MemoryLeak", "leaked: " + uuid.className + " " + uuid.uuid);
            }
        }
    }
}
