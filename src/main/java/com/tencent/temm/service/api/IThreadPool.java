/*
 * Declares thread services: plain and handler threads, a shared looper and handler, and pooled
 * task execution with a tag and priority.
 */
package com.tencent.temm.service.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public interface IThreadPool {

    Thread newThread(Runnable runnable, String tag);

    Looper getLooper();

    HandlerThread newHandlerThread(String name, int priority);

    Handler getHandler();

    void execute(Runnable runnable, String tag, int priority);
}
