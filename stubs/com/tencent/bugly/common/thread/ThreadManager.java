package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Stand-in for Bugly's monitor thread (com.tencent.bugly.common.thread): one background looper. */
public class ThreadManager {

    private static HandlerThread thread;
    private static Handler handler;

    public static synchronized Looper getMonitorThreadLooper() {
        if (thread == null) {
            thread = new HandlerThread("RMonitor_monitor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return thread.getLooper();
    }

    public static void runInMonitorThread(Runnable task, long delayMs) {
        getMonitorThreadLooper();
        handler.postDelayed(task, delayMs);
    }
}
