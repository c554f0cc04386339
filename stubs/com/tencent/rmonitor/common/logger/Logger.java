package com.tencent.rmonitor.common.logger;

import android.util.Log;

/**
 * Stand-in for RMonitor's logger (com.tencent.rmonitor.common.logger.Logger): g is the instance;
 * a = error with a Throwable, b = a Throwable alone, d/e/i/v/w as in android.util.Log. c and d are
 * the SDK's trace and debug switches (off).
 */
public class Logger {

    public static final Logger g = new Logger();
    public static volatile boolean c;
    public static volatile boolean d;

    public void a(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public void b(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
