/*
 * Declares hooks to decide whether to sample a thread, receive sample spans and frame ends, and
 * stop.
 */
package app.trace;

import callback2.ResultListener;

public interface TraceCallback {
    boolean shouldSample(Thread thread, TraceOptions options, ResultListener listener);

    void onSample(long begin, long end);

    void onFrameEnd(long time);

    void stop();
}
