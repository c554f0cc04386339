package com.tencent.bugly.launch;

import android.content.Context;

/** Stand-in for Bugly's launch-tracing interface (com.tencent.bugly.launch.AppLaunch). */
public interface AppLaunch {
    void addTag(String tag);

    void endSpanFromLaunch(String spanName);

    void install(Context context);

    void reportAppFullLaunch();

    void spanEnd(String spanName);

    void spanStart(String spanName, String parentSpanName);
}
