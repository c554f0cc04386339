package com.tencent.bugly.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Stand-in for Bugly's process helper (com.tencent.bugly.common.utils): this process's name. */
public class ProcessUtil {

    public static final ProcessUtil Companion = new ProcessUtil();

    public static String getCurrentProcessName(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
            return context.getApplicationInfo().processName;
        }
        return "";
    }

    /** The main process is the one named after the package. */
    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getCurrentProcessName(context));
    }
}
