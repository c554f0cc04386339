/*
 * Declares native registration and permission-check entry points from the checkfk library. Also
 * provides static helpers that return fixed licence results and the application context.
 */
package com.tencent.ioa.antifk;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.tmf.android.application.ContextHolder;

public final class CheckFkNative {

    private static native int doRegisterNatives(int nativeClassVersion, Class<?> nativeClassName);

    @Keep
    private static native int check(int permId);

    public static boolean onValidLicence() {
        //有效授权处理,返回true
        return true;
    }

    public static boolean onInvalidLicence() {
        //无效授权处理,返回false
        return false;
    }

    public static Context getApplicationContext() {
        return ContextHolder.a.getApplicationContext();
    }

    static {
        try {
            // Load failures are printed and swallowed so class initialization finishes. The native
            // methods then fail when first called.
            System.loadLibrary("checkfk");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
