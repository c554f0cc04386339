/*
 * Mutable record of one lag-monitoring measurement: thread identity, scene, timing values, trace
 * parameters and stack-collection statistics. Instances come from a per-thread RecyclablePool, and
 * reset returns them to fixed defaults. copy produces a detached instance outside the pool.
 */
package app.torlavo;

import com.tencent.bugly.common.utils.RecyclablePool;

import org.json.JSONObject;

import app.trace.TraceOptions;

public final class LagMonitorInfo extends RecyclablePool.Recyclable {

    /**
     * Each thread gets its own pool, so reaching the pool needs no locking.
     */
    public static final ThreadLocal<RecyclablePool> pool = new ThreadLocal<RecyclablePool>();

    /**
     * The first eight fields are volatile, so a write on one thread is seen by later reads on
     * other threads; the fields below them are plain.
     */
    public volatile String threadId = "";

    public volatile String threadName = "";

    public volatile String scene;

    public volatile long lastStackRequestTime;

    public volatile long cacheRealStackTime;

    public volatile long duration;

    public volatile JSONObject extraInfo;

    public volatile boolean isAppInForeground;

    public boolean isDetectedLongLag;

    public long collectStackMsgDelayInMs;

    public long collectStackMsgCostInUs;

    public int collectStackMsgCount;

    public boolean quickTraceFlag;

    public final TraceOptions lagParam = new TraceOptions();

    public static final RecyclablePool getPool() {
        RecyclablePool threadLocalObject = pool.get();
        if (threadLocalObject == null) {
            // Created on each thread's first call and stored, so later calls on that thread reuse
            // it.
            threadLocalObject = new RecyclablePool(LagMonitorInfo.class, 10);
            pool.set(threadLocalObject);
        }
        return threadLocalObject;
    }

    public final LagMonitorInfo copy() {

        // Built with new rather than taken from the pool, so the copy survives a reset of the
        // source.
        LagMonitorInfo monitorInfo = new LagMonitorInfo();
        monitorInfo.threadId = threadId;
        monitorInfo.threadName = threadName;
        monitorInfo.scene = scene;
        monitorInfo.lastStackRequestTime = lastStackRequestTime;
        monitorInfo.cacheRealStackTime = cacheRealStackTime;
        monitorInfo.duration = duration;
        // extraInfo is shared by reference, so both instances point at the same JSONObject.
        monitorInfo.extraInfo = extraInfo;
        monitorInfo.isAppInForeground = isAppInForeground;
        // lagParam is final, so its values are moved across with copyFrom instead of reassigning
        // the field.
        monitorInfo.lagParam.copyFrom(lagParam);
        monitorInfo.collectStackMsgDelayInMs = collectStackMsgDelayInMs;
        monitorInfo.collectStackMsgCostInUs = collectStackMsgCostInUs;
        monitorInfo.collectStackMsgCount = collectStackMsgCount;
        monitorInfo.quickTraceFlag = quickTraceFlag;
        monitorInfo.isDetectedLongLag = isDetectedLongLag;

        return monitorInfo;
    }

    @Override
    public void reset() {

        threadId = "";
        threadName = "";
        scene = null;
        lastStackRequestTime = 0;
        cacheRealStackTime = 0;
        duration = 0;
        extraInfo = null;
        isAppInForeground = false;
        // 恢复默认的卡顿参数
        lagParam.threshold = 0.1F;
        // Together with the threshold above, these are the values every instance holds after
        // reset: 200 ms interval, 3000 ms timeout, depth 52.
        lagParam.intervalMs = 200L;
        lagParam.timeoutMs = 3000L;
        lagParam.stackDepth = 52L;
        lagParam.enabled = true;
        lagParam.message = "msg";
        collectStackMsgDelayInMs = 0;
        collectStackMsgCostInUs = 0;
        collectStackMsgCount = 0;
        quickTraceFlag = false;
        isDetectedLongLag = false;
    }

    @Override
    public String toString() {
        // extraInfo is left out of the summary.
        return "MonitorInfo(" +
                "threadId=" + threadId +
                ", threadName=" + threadName +
                ", scene=" + scene +
                ", lastStackRequestTime=" + lastStackRequestTime +
                ", cacheRealStackTime=" + cacheRealStackTime +
                ", duration=" + duration +
                ", isAppInForeground=" + isAppInForeground +
                ", lagParam=" + lagParam +
                ", collectStackMsgDelayInMs=" + collectStackMsgDelayInMs +
                ", collectStackMsgCostInUs=" + collectStackMsgCostInUs +
                ", collectStackMsgCount=" + collectStackMsgCount +
                ", quickTraceFlag=" + quickTraceFlag +
                ", isDetectedLongLag=" + isDetectedLongLag;
    }
}
