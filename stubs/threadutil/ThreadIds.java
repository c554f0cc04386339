package threadutil;

/**
 * Stand-in for the APM reporter's thread-id helper (rmonitor thread trace): the kernel id of a
 * thread, which the native tracer is handed. Only the calling thread's id can be read.
 */
public class ThreadIds {

    public static long currentThreadId(Thread thread) {
        return thread == Thread.currentThread() ? android.os.Process.myTid() : thread.getId();
    }
}
