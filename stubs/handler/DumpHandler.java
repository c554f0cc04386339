package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for RMonitor's fd-leak dump handler (decompiled package "handler"): runs the dump tasks
 * on its looper.
 */
public class DumpHandler extends Handler {
    public DumpHandler(Looper looper) {
        super(looper);
    }
}
