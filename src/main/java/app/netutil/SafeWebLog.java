/*
 * Sends log lines to a replaceable Printer, or to android.util.Log while none is set. Every
 * throwable variant ends in one ERROR line with the stack trace appended.
 */
package app.netutil;

import android.util.Log;

/**
 * Log of the web container. Lines go to {@link #printer}, which the application sets; until then
 * they go to android.util.Log.
 */
public class SafeWebLog {

    public interface Printer {
        void println(int priority, String tag, String msg);
    }

    public static Printer printer;

    public static void log(int priority, String tag, String msg) {
        // Reads the field once, so a concurrent reset to null between the check and the call
        // cannot throw.
        Printer p = printer;
        if (p != null) {
            p.println(priority, tag, msg);
        } else {
            // String.valueOf turns a null message into the text "null", because Log.println
            // rejects a null message.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg, Throwable t) {
        logThrowable(tag, msg, t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        // All four throwable variants end here, as one ERROR line: the message, a newline, then
        // the stack trace.
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void logException(String tag, String msg, Throwable t) {
        logThrowable(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        logThrowable(tag, msg, t);
    }
}
