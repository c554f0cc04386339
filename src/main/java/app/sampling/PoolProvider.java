/*
 * Hands out lazily created RecyclablePool instances of one item type and size: one pool for the
 * main thread and one shared by every other thread.
 */
package app.sampling;

import app.trace.ThreadInfoHolder;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.RecyclablePool;

public class PoolProvider {
    public final Class<? extends RecyclablePool.Recyclable> itemType;
    public final int poolSize;
    public volatile RecyclablePool mainPool = null;
    public volatile RecyclablePool workerPool = null;


    public PoolProvider(Class<? extends RecyclablePool.Recyclable> itemType, int poolSize) {
        this.itemType = itemType;
        this.poolSize = poolSize;
    }

    public @NonNull
    RecyclablePool getPool() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();

        // A thread also counts as main when ThreadInfoHolder's record for the main thread names
        // the current thread.
        boolean isMainThread = (currentThread == mainThread) ||
                (ThreadInfoHolder.getThreadInfo(mainThread).getThread() == currentThread);

        // Main-thread callers and other threads get separate pools
        if (isMainThread) {
            // Each pool is created on its first request, so a side that is never used never
            // allocates one.
            if (mainPool == null) {
                mainPool = new RecyclablePool(itemType, poolSize);
            }
            return mainPool;
        }

        if (workerPool == null) {
            workerPool = new RecyclablePool(itemType, poolSize);
        }
        return workerPool;
    }
}
