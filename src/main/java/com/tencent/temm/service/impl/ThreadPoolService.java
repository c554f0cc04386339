/*
 * Supplies the thread services behind IThreadPool: a shared background looper started on first
 * use, a handler on that looper, unstarted handler threads on demand, and a thread pool built on
 * first use. Each lazy member uses double-checked locking over a volatile field, so the first
 * caller builds it and later callers reuse it. Tasks reach the pool wrapped in PriorityRunnable so
 * they can wait in the priority queue.
 */
package com.tencent.temm.service.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.annotation.AutoService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步线程执行器
 */
@AutoService(interfaces = IThreadPool.class)
public class ThreadPoolService implements IThreadPool {

    /**
     * 5 is only the initial capacity; a PriorityBlockingQueue grows without bound and orders by
     * compareTo, so queued tasks must be Comparable.
     */
    public PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(5);

    public volatile ExecutorService executor;

    public volatile Looper looper;

    public static volatile Handler handler;

    @Override
    public Thread newThread(Runnable run, String tag) {
        return new Thread(run, tag);
    }

    @Override
    public Looper getLooper() {
        if (looper == null) {
            synchronized (this) {
                if (looper == null) {
                    final HandlerThread thread = new HandlerThread("sub-thread");
                    // The thread must be started first: HandlerThread.getLooper waits until the
                    // thread has prepared its looper.
                    thread.start();
                    looper = thread.getLooper();
                }
            }
        }
        return looper;
    }

    @Override
    public HandlerThread newHandlerThread(String name, int priority) {
        // Returned unstarted; the caller must call start() before asking it for a looper.
        final HandlerThread handlerThread = new HandlerThread(name, priority);
        return handlerThread;
    }

    @Override
    public Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(getLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public void execute(Runnable runnable, String tag, int priority) {
        if (executor == null) {
            synchronized (ThreadPoolService.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(4, 6,
                            3L, TimeUnit.SECONDS, queue);
                }
            }
        }
        executor.execute(new PriorityRunnable(runnable));
    }

    public static class PriorityRunnable implements Runnable, Comparable {
        public Runnable runnable;

        public PriorityRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            PriorityRunnable pr = (PriorityRunnable) o;
            // Every pair compares equal, and a PriorityBlockingQueue sets no order among equal
            // elements.
            return 0;
        }

        @Override
        public void run() {
            // A null inner task is skipped instead of throwing.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

}
