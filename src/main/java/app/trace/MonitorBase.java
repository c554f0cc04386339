/*
 * An abstract base that turns looper callbacks into lag infos. Subclasses supply start, pause,
 * resume, collectStack and onRelease. The base records the looper thread and options, builds one
 * pooled info per finished message, and shuts down through stop as pause followed by onRelease.
 */
package app.trace;

import app.torlavo.LagMonitorInfo;
import callback2.ResultListener;

/**
 * Base of the looper monitors. The looper plugin drives it through TraceCallback: shouldSample
 * starts it on a looper thread, onFrameEnd resumes sampling as the next message begins, and
 * onSample hands over a finished message, which collectStack checks for lag.
 */
public abstract class MonitorBase implements TraceCallback {
    /**
     * One options object lasts the monitor's life. shouldSample copies into it rather than keeping
     * a reference to the caller's object.
     */
    public final TraceOptions traceOptions = new TraceOptions();
    public Thread looperThread;

    public abstract void collectStack(LagMonitorInfo info, long pauseTimestamp, long lastTimestamp);

    public abstract void resume(LagMonitorInfo info, long ts);

    public abstract boolean start(ResultListener listener);

    public abstract void pause();

    public abstract void onRelease();

    /**
     * A lag longer than timeoutMs counts as a long lag.
     */
    public void onLagDetected(LagMonitorInfo info) {
        // For example, with timeoutMs 200, a duration of 350 is a long lag, while exactly 200 is
        // not.
        info.isDetectedLongLag = info.duration > traceOptions.timeoutMs;
    }

    @Override
    public boolean shouldSample(Thread thread, TraceOptions options, ResultListener listener) {
        // This must run before onSample, which reads looperThread's id and name and would throw on
        // null.
        looperThread = thread;
        traceOptions.copyFrom(options);
        return start(listener);
    }

    /**
     * One message ran from begin to end (wall clock, ms); its info goes back to the pool after
     * collectStack, which hands a copy on.
     */
    @Override
    public void onSample(long begin, long end) {
        LagMonitorInfo info = (LagMonitorInfo) LagMonitorInfo.getPool().obtain(LagMonitorInfo.class);
        info.threadId = String.valueOf(looperThread.getId());
        info.threadName = looperThread.getName();
        info.lastStackRequestTime = begin;
        info.duration = end - begin;
        info.lagParam.copyFrom(traceOptions);
        collectStack(info, end, end - begin);
        // The info is recycled right after collectStack returns, so a subclass must copy anything
        // it keeps rather than hold the info itself.
        LagMonitorInfo.getPool().recycle(info);
    }

    @Override
    public void onFrameEnd(long time) {
        resume(null, time);
    }

    @Override
    public void stop() {
        pause();
        onRelease();
    }
}
