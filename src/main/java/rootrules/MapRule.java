/*
 * Searches each process's memory map text for library names tied to root tools and latches true on
 * the first match.
 */
package rootrules;

import java.io.IOException;

import rootcheck.ProcessReader;
import rootcheck.RawFileReader;

/**
 * Hit when a process has a su or root-hiding library mapped (as far as /proc lets it be read).
 */
public class MapRule implements ScanRule {
    private boolean hit;

    @Override
    public void onProcess(ProcessReader.ProcessInfo processInfo) {
        // Once hit, later processes are not read, and the result can never go back to false.
        if (hit) {
            return;
        }
        try {
            // Each maps line ends with the mapped file's path, so a plain substring search finds a
            // library loaded anywhere in the process.
            String maps = new String(RawFileReader.readAll("/proc/" + processInfo.pid + "/maps"));
            hit = maps.contains("libsu.so") || maps.contains("/magisk") || maps.contains("libsupol.so");
        } catch (IOException ignored) {
            // not readable for this app
        }
    }

    @Override
    public boolean isHit() {
        return hit;
    }
}
