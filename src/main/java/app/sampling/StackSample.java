/*
 * Pooled record of one sampled stack: thread id, start and end times, depth and frames. reset
 * clears every field so a reused object carries nothing over.
 */
package app.sampling;

import com.tencent.bugly.common.utils.RecyclablePool;

public final class StackSample extends RecyclablePool.Recyclable {
    public long startTime;
    public long endTime;
    public int depth;
    public int threadId;
    public StackTraceElement[] stackTrace;

    /**
     * Pools of size 50 for this type, with one for the main thread and one for other threads.
     */
    public static final PoolProvider poolProvider = new PoolProvider(StackSample.class, 50);

    @Override
    public void reset() {
        startTime = 0L;
        endTime = 0L;
        depth = 0;
        threadId = 0;
        stackTrace = null;
    }
}
