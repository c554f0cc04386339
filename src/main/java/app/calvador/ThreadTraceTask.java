/*
 * Runnable that calls the trace's nativePrepare with the id, from ThreadIds, of whichever thread
 * runs it.
 */
package app.calvador;

import com.tencent.rmonitor.base.thread.trace.QuickJavaThreadTrace;

import threadutil.ThreadIds;

public class ThreadTraceTask implements Runnable {

    public final QuickJavaThreadTrace trace;

    public ThreadTraceTask(QuickJavaThreadTrace quickJavaThreadTrace) {
        this.trace = quickJavaThreadTrace;
    }

    public void run() {
        QuickJavaThreadTrace quickJavaThreadTrace = this.trace;
        // The id is read inside run, so it names the executing thread, not the thread that built
        // the task.
        quickJavaThreadTrace.nativePrepare(quickJavaThreadTrace.e, ThreadIds.currentThreadId(Thread.currentThread()), false, quickJavaThreadTrace.b_4, quickJavaThreadTrace.c);
    }
}
