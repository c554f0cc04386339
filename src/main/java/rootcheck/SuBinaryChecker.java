/*
 * Probes once, when the class loads, whether Os.stat works at all, and wraps Os.stat so callers
 * get a path's mode bits.
 */
package rootcheck;

import android.system.Os;

/**
 * File-mode checks of the system's binaries (a set-uid bit marks a su binary), and the cached
 * MIUI state (-1 unknown, 0 no, 1 yes) guarded by miuiLock.
 */
public class SuBinaryChecker {
    public static final Object miuiLock = new Object();
    public static int miuiState = -1;
    public static boolean modeCheckAvailable;

    static {
        try {
            // Catching Throwable also covers a missing android.system.Os class on old platforms;
            // any failure leaves modeCheckAvailable false, which callers can test before
            // getFileMode.
            Os.stat("/");
            modeCheckAvailable = true;
        } catch (Throwable t) {
            modeCheckAvailable = false;
        }
    }

    /**
     * The file's st_mode (type and permission bits).
     */
    public static int getFileMode(String path) throws Exception {
        // Os.stat throws ErrnoException when the path is missing or cannot be examined.
        return Os.stat(path).st_mode;
    }
}
