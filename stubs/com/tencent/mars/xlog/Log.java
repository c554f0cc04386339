package com.tencent.mars.xlog;

/**
 * Stand-in for the Mars xlog front end (com.tencent.mars.xlog.Log): the calls that the app makes.
 * Each line goes to android.util.Log while the console is open, and to the installed LogImp (Xlog,
 * which writes the log folder that the app gives).
 */
public class Log {

    /** Where the lines are written. */
    public interface LogImp {
        void write(int priority, String tag, String msg);

        void flush();
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    /** Writes what is buffered; the stand-in writes each line at once, so this only flushes the file. */
    public static void appenderFlushSync(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.flush();
        }
    }

    public static void d(String tag, String format, Object... args) {
        print(android.util.Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        print(android.util.Log.INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        print(android.util.Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        print(android.util.Log.ERROR, tag, format, args);
    }

    private static void print(int priority, String tag, String format, Object... args) {
        String msg = format == null ? "" : (args == null || args.length == 0 ? format : String.format(format, args));
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag, msg);
        }
        LogImp imp = logImp;
        if (imp != null) {
            imp.write(priority, tag, msg);
        }
    }
}
