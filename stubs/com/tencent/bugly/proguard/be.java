package com.tencent.bugly.proguard;

import android.util.Log;

/**
 * Stand-in for the crash reporter's native-crash core (Bugly, obfuscated "be"): a() is the one
 * instance; x holds the handler that records a native crash the native library reports (to the
 * log).
 */
public class be {

    private static final be INSTANCE = new be();

    public final Core x = new Core();

    public static be a() {
        return INSTANCE;
    }

    /** The crash module; getNativeExceptionHandler() gives its recorder. */
    public static class Core {
        private final Recorder recorder = new Recorder();

        public Recorder getNativeExceptionHandler() {
            return recorder;
        }
    }

    /** Records one native crash. */
    public static class Recorder {
        public void handleNativeException2(int pid, int tid, long time, long address, String type, String message,
                String stack, String tombPath, String extra, int signalCode, String signalCodeType, int senderPid,
                int senderTid, int senderUid, String errorDetail, String threadName, String[] extraLines) {
            Log.e("CrashReport", "native crash " + type + " in " + pid + "/" + tid + " (" + threadName + ") at 0x"
                    + Long.toHexString(address) + " signal " + signalCode + ": " + message + "\n" + stack);
        }
    }
}
