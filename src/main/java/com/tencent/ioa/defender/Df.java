/*
 * Declares one native method. Its library loads uncaught when the class initializes.
 */
package com.tencent.ioa.defender;

import android.content.Context;

public class Df {
    public native static String ck(Context context);

    static {
        System.loadLibrary("ck");
    }
}
