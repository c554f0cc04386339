/*
 * Thin logging facade. Every log method forwards its parts unchanged to LogParts.log, and the two
 * string methods return the text that LogParts.build assembles. The names differ only for the
 * callers; the behaviour is the same.
 */
package debug;

import text.LogParts;

/**
 * Log lines of a label and a value; the last part is the tag.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void d(Object... parts) {
        LogParts.log(parts);
    }

    public static void debug(Object... parts) {
        LogParts.log(parts);
    }

    public static void log(Object... parts) {
        LogParts.log(parts);
    }

    public static void logInt(Object... parts) {
        LogParts.log(parts);
    }

    public static void logValue(Object... parts) {
        LogParts.log(parts);
    }

    /**
     * format and concatWithSeparator return the same text for the same parts.
     */
    public static String format(Object... parts) {
        return LogParts.build(parts).toString();
    }

    public static String concatWithSeparator(Object... parts) {
        return LogParts.build(parts).toString();
    }
}
