package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import crashreport.CrashConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Stand-in for the Bugly crash reporter (com.tencent.feedback.eup.CrashReport): nothing is uploaded.
 * initCrashReport installs an uncaught-exception handler that writes each crash, with the user,
 * device and (when enabled) every thread's stack, to "bugly_crash/crash_<ms>.txt" in the app's
 * files, then hands the crash on to the handler that was there before.
 */
public class CrashReport {

    private static String userId = "";
    private static String deviceId = "";
    private static String deviceModel = "";
    private static boolean allThreadStacks;

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
        allThreadStacks = crashEnable;
    }

    public static void initCrashReport(Context context, String appId, boolean debug, CrashConfig config) {
        if (config != null && !config.enabled) {
            return;
        }
        final File dir = new File(context.getFilesDir(), "bugly_crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            write(dir, appId, thread, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
        Log.i("CrashReport", "crash report on for " + appId + ", user " + userId);
    }

    private static void write(File dir, String appId, Thread thread, Throwable error) {
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")))) {
            out.println("app " + appId + ", user " + userId + ", device " + deviceId + " (" + deviceModel + ")");
            out.println("thread " + thread.getName());
            error.printStackTrace(out);
            if (allThreadStacks) {
                for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    out.println("--- " + e.getKey().getName());
                    for (StackTraceElement line : e.getValue()) {
                        out.println("    at " + line);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("CrashReport", "cannot write crash record", e);
        }
    }
}
