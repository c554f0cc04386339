package diagnostics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for RMonitor's fd diagnostics (decompiled package "diagnostics"): the process's open-file
 * limit (from /proc/self/limits) and the kind of an fd from its target.
 */
public class FdDiagnostics {
    private static final String[] TYPES = {"other", "file", "socket", "pipe", "anon_inode", "device"};

    /** The soft "Max open files" limit, or -1 when it cannot be read. */
    public static int getMaxLimit() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/self/limits"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("Max open files")) {
                    return Integer.parseInt(line.substring("Max open files".length()).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return -1;
    }

    public static String getTypeName(int type) {
        return type >= 0 && type < TYPES.length ? TYPES[type] : TYPES[0];
    }

    /** The kind of an fd target such as "socket:[123]", "pipe:[4]", "/data/x" or "/dev/binder". */
    public static int typeOf(String target) {
        for (int i = 2; i <= 4; i++) {
            if (target.startsWith(TYPES[i])) {
                return i;
            }
        }
        if (target.startsWith("/dev/")) {
            return 5;
        }
        return target.startsWith("/") ? 1 : 0;
    }
}
