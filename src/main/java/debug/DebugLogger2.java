/*
 * Another facade over LogParts. Every void method forwards its parts unchanged to LogParts.log,
 * and the three StringBuilder methods return what LogParts.build produces. The words in the names
 * (flag, result, guid, tag) mark what the caller logs; none of them changes how the parts are
 * handled.
 */
package debug;

import text.LogParts;

/**
 * Log lines built from parts; for the log methods the last part is the tag.
 */
public final class DebugLogger2 {

    private DebugLogger2() {
    }

    /**
     * All the void methods here behave alike, so choosing among them affects nothing but how the
     * call site reads.
     */
    public static void log(Object... parts) {
        LogParts.log(parts);
    }

    public static void logBool(Object... parts) {
        LogParts.log(parts);
    }

    public static void logBoolean(Object... parts) {
        LogParts.log(parts);
    }

    public static void logResult(Object... parts) {
        LogParts.log(parts);
    }

    public static void logWithFlag(Object... parts) {
        LogParts.log(parts);
    }

    public static void logFlagWithTag(Object... parts) {
        LogParts.log(parts);
    }

    public static void logWithTag(Object... parts) {
        LogParts.log(parts);
    }

    public static void logAppended(Object... parts) {
        LogParts.log(parts);
    }

    public static void info(Object... parts) {
        LogParts.log(parts);
    }

    public static void infoWithFlag(Object... parts) {
        LogParts.log(parts);
    }

    public static void infoAppend(Object... parts) {
        LogParts.log(parts);
    }

    public static void debug(Object... parts) {
        LogParts.log(parts);
    }

    public static void appendAndLog(Object... parts) {
        LogParts.log(parts);
    }

    public static void appendInfo(Object... parts) {
        LogParts.log(parts);
    }

    public static void appendGuid(Object... parts) {
        LogParts.log(parts);
    }

    /** Appends the parts to the first one (a StringBuilder) and returns it. */
    public static StringBuilder appendAll(Object... parts) {
        return LogParts.build(parts);
    }

    /**
     * appendFields and formatInterval do the same as appendAll; they do no field or time
     * formatting of their own.
     */
    public static StringBuilder appendFields(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder formatInterval(Object... parts) {
        return LogParts.build(parts);
    }
}
