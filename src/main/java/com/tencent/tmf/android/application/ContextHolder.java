package com.tencent.tmf.android.application;

import android.app.Application;
import android.content.Context;

/**
 * Static references filled by TApplication in both attachBaseContext and onCreate.
 */
public class ContextHolder {
    public static Context appContext;
    public static Context globalContext;
    public static Application application;
}
