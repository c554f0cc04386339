/*
 * Builds a ProcessInfo for one pid from /proc/<pid>/cmdline and /proc/<pid>/status; the ScanRule
 * implementations receive these objects.
 */
package rootcheck;

import java.io.IOException;

/**
 * Reads what the root rules look at of a running process from /proc.
 */
public class ProcessReader {

    public static class ProcessInfo {
        public int pid;
        /**
         * Stays -1 when status has no Uid line, which no uid check treats as root.
         */
        public int uid = -1;
        public String name;
    }

    /**
     * The process's command name and real uid, or null when /proc does not show them.
     */
    public static ProcessInfo readProcess(int pid) {
        try {
            ProcessInfo info = new ProcessInfo();
            info.pid = pid;
            // cmdline holds NUL-separated arguments and the first is kept, e.g. "su\0-c\0id" gives
            // "su".
            info.name = new String(RawFileReader.readAll("/proc/" + pid + "/cmdline")).split("\0")[0].trim();
            for (String line : new String(RawFileReader.readAll("/proc/" + pid + "/status")).split("\n")) {
                if (line.startsWith("Uid:")) {
                    // The Uid line lists real, effective, saved and filesystem uids; the first,
                    // the real uid, is kept, e.g. "Uid:\t0\t0\t0\t0" gives 0.
                    info.uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                    break;
                }
            }
            // An empty cmdline, as kernel threads have, gives no usable name, so null is returned
            // and the process is skipped.
            return info.name.isEmpty() ? null : info;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
