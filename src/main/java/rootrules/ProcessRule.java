/*
 * Flags a process only when its real uid is 0 and its command name equals one of the listed daemon
 * names or paths.
 */
package rootrules;

import java.util.Arrays;
import java.util.List;

import rootcheck.ProcessReader;

/**
 * Hit when a root daemon runs as root (uid 0).
 */
public class ProcessRule implements ScanRule {
    static final List<String> ROOT_DAEMONS = Arrays.asList("daemonsu", "magiskd", "su", "/sbin/su", "/system/xbin/su");
    private boolean hit;

    @Override
    public void onProcess(ProcessReader.ProcessInfo processInfo) {
        // A uid of -1 from an unread status never matches, and names must match exactly, so "su2"
        // does not count.
        if (processInfo.uid == 0 && ROOT_DAEMONS.contains(processInfo.name)) {
            hit = true;
        }
    }

    @Override
    public boolean isHit() {
        return hit;
    }
}
