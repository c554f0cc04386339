package com.tencent.bugly.common.trace;

import android.content.Context;

import java.util.UUID;

/** Stand-in for Bugly's trace ids (com.tencent.bugly.common.trace): one id for this process's launch. */
public class TraceGenerator {

    private static final String PROCESS_LAUNCH_ID = UUID.randomUUID().toString();

    public static String getProcessLaunchId() {
        return PROCESS_LAUNCH_ID;
    }

    /** The launch id: the app's launch is this process's launch. */
    public static String getLaunchId(Context context) {
        return PROCESS_LAUNCH_ID;
    }
}
