/*
 * Wraps a thread in a fresh ThreadInfo on each call, so two lookups of one thread give distinct
 * objects holding the same thread.
 */
package app.trace;

/**
 * Looks up what the monitors know of a thread; the info of a thread hands back that thread.
 */
public class ThreadInfoHolder {

    public static ThreadInfo getThreadInfo(Thread thread) {
        return new ThreadInfo(thread);
    }

    public static class ThreadInfo {
        public final Thread thread;

        public ThreadInfo(Thread thread) {
            this.thread = thread;
        }

        public Thread getThread() {
            return thread;
        }
    }
}
