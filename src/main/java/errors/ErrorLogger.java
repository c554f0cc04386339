/*
 * Logging helpers. The void methods all forward their parts to LogParts.log, join and appendField
 * return the text LogParts.build produces, and the two append methods extend a caller's
 * StringBuilder.
 */
package errors;

import android.content.res.Resources;

import text.LogParts;

/**
 * Error and info log lines built from parts; for the log methods the last part is the tag, and a
 * Throwable among the parts is logged with its stack trace at error level.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Object... parts) {
        LogParts.log(parts);
    }

    public static void logError(Object... parts) {
        LogParts.log(parts);
    }

    public static void logException(Object... parts) {
        LogParts.log(parts);
    }

    public static void logJoined(Object... parts) {
        LogParts.log(parts);
    }

    public static void printStackTrace(Object... parts) {
        LogParts.log(parts);
    }

    public static String join(Object... parts) {
        return LogParts.build(parts).toString();
    }

    public static String appendField(Object... parts) {
        return LogParts.build(parts).toString();
    }

    /** The builder's text followed by the throwable's message. */
    public static String appendMessage(Throwable t, StringBuilder sb) {
        // The builder is changed in place and its whole text is returned; a null message appends
        // the word null.
        return sb.append(t.getMessage()).toString();
    }

    /** The builder's text followed by the resource string, the separator and the message. */
    public static String appendLabel(Resources res, int id, StringBuilder sb, String separator, Object message) {
        // res.getString throws Resources.NotFoundException for an unknown id. message is appended
        // through its string form.
        return sb.append(res.getString(id)).append(separator).append(message).toString();
    }
}
