/*
 * Holds only the pid, which is set once at construction and never changes.
 */
package process;

/**
 * The process a dump is taken of.
 */
public class ProcessStats {
    public final int pid;

    public ProcessStats(int pid) {
        this.pid = pid;
    }
}
