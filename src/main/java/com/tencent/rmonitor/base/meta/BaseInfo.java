/*
 * Static state that every monitor reads directly. userMeta starts as an empty UserMeta, and
 * is64Bit is decided once at class load. makeBaseDBParam combines the current process name, the
 * user meta and the current time into the columns common to every stored result.
 */
package com.tencent.rmonitor.base.meta;

import android.app.Application;
import android.content.ContentValues;
import android.os.Build;
import android.os.Process;

import com.tencent.bugly.common.meta.UserMeta;

import app.monitor2.MonitorDbHelper;
import app.util.ProcessHelper;
import app.util.AsyncSpEditor;

/**
 * What the monitors share about the process: the application and user they report for, the
 * monitor database and preferences, and whether the process is 64-bit. The monitor start fills the
 * application, database and editor.
 */
public class BaseInfo {
    public static Application app;
    public static UserMeta userMeta = new UserMeta();
    public static MonitorDbHelper dbHelper;
    public static AsyncSpEditor editor;
    /**
     * The SDK test comes first because Process.is64Bit exists only from API 23. Older devices
     * count as not 64-bit.
     */
    public static boolean is64Bit = Build.VERSION.SDK_INT >= 23 && Process.is64Bit();

    /**
     * The columns that every saved plugin result carries: the process, app version, user and time.
     */
    public static ContentValues makeBaseDBParam() {
        ContentValues values = new ContentValues();
        // Reads app, so this is meant to run after the monitor start has set it.
        values.put("process_name", ProcessHelper.getCurrentProcessName(app));
        // Values are copied in at call time, so a later change to userMeta does not alter rows
        // already built.
        values.put("version", userMeta.appVersion);
        values.put("uin", userMeta.uin);
        // Wall-clock milliseconds at the moment of the call.
        values.put("occur_time", System.currentTimeMillis());
        return values;
    }
}
