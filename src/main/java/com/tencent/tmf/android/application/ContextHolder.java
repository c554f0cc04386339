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
    /** The application (the same as {@link #application}). */
    public static Application a;
    /** The application context (the same as {@link #appContext}). */
    public static Context b;
    /** The context whose resources follow the app language; LanguageUtils replaces it. */
    public static Context c;
}
