package com.tencent.bugly.common.utils;

import android.content.Context;

/** Stand-in for Bugly's context holder (com.tencent.bugly.common.utils): the running application. */
public class ContextUtil {

    public static Context getGlobalContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
