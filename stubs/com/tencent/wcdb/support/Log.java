package com.tencent.wcdb.support;

/** Stand-in for WCDB's log (com.tencent.wcdb.support.Log): a (= info) hands on to android.util.Log. */
public class Log {

    public static void a(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
