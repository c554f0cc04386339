package com.tencent.rmonitor.base.thread.trace;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for RMonitor's quick thread-stack tracer (com.tencent.rmonitor.base.thread.trace), whose
 * sampling is native: here a Java loop. nativePrepare runs on the tracer's own thread and, while
 * resumed (a()) and not paused (b()), samples the traced thread d every c ms, keeping b_4 ms of
 * samples. nativeGetStackTrace gives the samples since a time as "ts%walk%suspend%delay%stack"
 * joined with '#'. Fields: a = keep the last sample's stack, d = the traced thread, e = handle,
 * f = tracer usable.
 */
public class QuickJavaThreadTrace {

    private static final AtomicLong HANDLES = new AtomicLong(1);

    public boolean a;
    public int b_4 = 5000;
    public int c = 100;
    public final Thread d;
    public final long e = HANDLES.getAndIncrement();
    public final boolean f;
    private final ArrayDeque<String[]> samples = new ArrayDeque<>();
    private volatile boolean sampling;

    public QuickJavaThreadTrace(Thread thread, boolean useResume, boolean checkInterval) {
        this.d = thread;
        this.f = thread != null;
        this.a = checkInterval;
        this.sampling = !useResume;
    }

    /** Resumes sampling. */
    public void a() {
        sampling = true;
    }

    /** Pauses sampling. */
    public void b() {
        sampling = false;
    }

    /** The sampling loop; returns when the traced thread ends. */
    public void nativePrepare(long handle, long tracerThreadId, boolean unused, int keepMs, int periodMs) {
        while (d.isAlive()) {
            if (sampling) {
                long start = System.currentTimeMillis();
                StringBuilder stack = new StringBuilder();
                for (StackTraceElement frame : d.getStackTrace()) {
                    stack.append(frame).append('\n');
                }
                long now = System.currentTimeMillis();
                synchronized (samples) {
                    samples.addLast(new String[]{String.valueOf(start), String.valueOf(now - start), "0", "0", stack.toString()});
                    while (!samples.isEmpty() && now - Long.parseLong(samples.peekFirst()[0]) > keepMs) {
                        samples.pollFirst();
                    }
                }
            }
            try {
                Thread.sleep(Math.max(periodMs, 1));
            } catch (InterruptedException ie) {
                return;
            }
        }
    }

    /** The samples taken from sinceMs up to untilMs, oldest first; null when none. */
    public String nativeGetStackTrace(long handle, long sinceMs, long untilMs) {
        StringBuilder out = new StringBuilder();
        synchronized (samples) {
            for (Iterator<String[]> it = samples.iterator(); it.hasNext(); ) {
                String[] s = it.next();
                long ts = Long.parseLong(s[0]);
                if (ts >= sinceMs && (untilMs <= 0 || ts <= untilMs)) {
                    out.append(out.length() == 0 ? "" : "#").append(String.join("%", s));
                }
            }
        }
        return out.length() == 0 ? null : out.toString();
    }
}
