package com.tencent.rmonitor.memory.leakdetect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import app.leak.LeakChecker;
import app.leak.LeakDispatcher;
import app.leak.LeakIdleHandler;

/**
 * Stand-in for the RMonitor plugin MemoryLeakMonitor (com.tencent.rmonitor.memory.leakdetect,
 * "activity_leak"): once started, each destroyed activity is handed to the app's leak inspection
 * (LeakIdleHandler) when the main thread next idles; the inspection runs on the monitor thread.
 */
public class MemoryLeakMonitor extends QAPMMonitorPlugin implements Application.ActivityLifecycleCallbacks {
    private static final MemoryLeakMonitor INSTANCE = new MemoryLeakMonitor();
    private LeakDispatcher dispatcher;

    public static MemoryLeakMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void start() {
        if (dispatcher == null && BaseInfo.app != null) {
            dispatcher = new LeakDispatcher(new Handler(ThreadManager.getMonitorThreadLooper()), null, new LeakChecker());
            BaseInfo.app.registerActivityLifecycleCallbacks(this);
        }
        super.start();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isRunning()) {
            Looper.getMainLooper().getQueue().addIdleHandler(new LeakIdleHandler(dispatcher, new InspectUUID(activity)));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
