package com.tencent.tmf.biometricauth.util;

import android.util.Log;

/**
 * Stand-in for the TMF biometric SDK (not served): verbose log lines.
 */
public class DebugLogger {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
