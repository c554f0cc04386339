/*
 * Pooled container for sampled stack records, holding a list of frames, a current frame and a
 * depth count. obtainFrame takes a StackSample from the pool of the calling thread and fills it
 * in. reset returns the current frame and every listed frame to a pool, then clears the list and
 * the depth.
 */
package app.sampling;

import com.tencent.bugly.common.utils.RecyclablePool;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadSample extends RecyclablePool.Recyclable {
    public final List<StackSample> frames = new ArrayList<>();
    public StackSample currentFrame;
    public int stackDepth;

    public static final PoolProvider poolProvider = new PoolProvider(ThreadSample.class, 35);

    /**
     * The new frame is neither added to frames nor set as currentFrame. Start and end both take
     * the same current time, so its span starts at 0 ms, with depth 1.
     */
    public final StackSample obtainFrame(int threadId, StackTraceElement[] stackTrace) {
        RecyclablePool recyclablePool = StackSample.poolProvider.getPool();
        Intrinsics.checkNotNullExpressionValue(recyclablePool, "poolProvider.pool");
        RecyclablePool.Recyclable item = recyclablePool.obtain(StackSample.class);
        // When the pool yields nothing, this returns null and the caller must handle it.
        StackSample frame = item != null ? (StackSample) item : null;
        if (frame != null) {
            frame.threadId = threadId;
            long currentTime = System.currentTimeMillis();
            frame.startTime = currentTime;
            frame.endTime = currentTime;
            frame.depth = 1;
            frame.stackTrace = stackTrace;
        }
        return frame;
    }

    @Override
    public void reset() {
        if (currentFrame != null) {
            // Frames go back to the pool of the thread running reset, which may differ from the
            // thread that obtained them.
            RecyclablePool recyclablePool = StackSample.poolProvider.getPool();
            Intrinsics.checkNotNullExpressionValue(recyclablePool, "poolProvider.pool");
            recyclablePool.recycle(currentFrame);
        }
        currentFrame = null;

        int size = frames.size();
        for (int i = 0; i < size; i++) {
            StackSample stackFrame = frames.get(i);
            Intrinsics.checkNotNullParameter(stackFrame, "stackFrame");
            RecyclablePool recyclablePool = StackSample.poolProvider.getPool();
            Intrinsics.checkNotNullExpressionValue(recyclablePool, "poolProvider.pool");
            recyclablePool.recycle(stackFrame);
        }
        frames.clear();
        stackDepth = 0;
    }
}
