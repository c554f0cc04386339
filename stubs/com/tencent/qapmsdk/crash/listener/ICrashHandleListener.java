package com.tencent.qapmsdk.crash.listener;

/** Stand-in for QAPM's crash listener type (com.tencent.qapmsdk.crash.listener): the app implements no callback of it. */
public interface ICrashHandleListener {
}
