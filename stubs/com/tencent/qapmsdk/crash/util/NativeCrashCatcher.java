package com.tencent.qapmsdk.crash.util;

import android.app.Application;
import android.util.Log;

import com.tencent.qapmsdk.crash.listener.ICrashHandleListener;

/**
 * Stand-in for QAPM's native crash catcher (com.tencent.qapmsdk.crash.util): there is no native
 * signal handler to install, so a(listener) (= start with this listener) only registers it.
 */
public class NativeCrashCatcher {

    private final Application application;
    private ICrashHandleListener listener;

    public NativeCrashCatcher(Application application) {
        this.application = application;
    }

    public NativeCrashCatcher a(ICrashHandleListener listener) {
        this.listener = listener;
        Log.i("NativeCrashCatcher", "native crash catcher for " + (application == null ? "?" : application.getPackageName())
                + ": no native handler in this build, listener " + listener.getClass().getName());
        return this;
    }
}
