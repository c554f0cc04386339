/*
 * A facade over LogParts. Every builder-style method, whatever its name, returns LogParts.build of
 * the same parts, and every log-style method forwards to LogParts.log, so the names differ only at
 * the call sites and never in behaviour. format is the only method that turns the builder into a
 * String. Because the builder can be the caller's own first part, a change to one of these methods
 * reaches every call site that shares it.
 */
package format;

import text.LogParts;

/**
 * Builders and log lines made of parts. The builder methods return a StringBuilder holding the
 * parts (appended into the first one when that is a StringBuilder); for the log methods the last
 * part is the tag.
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    /** The parts as one string. */
    public static String format(Object... parts) {
        // The result is a String taken at this moment, so later appends to a StringBuilder passed
        // as the first part do not change it.
        return LogParts.build(parts).toString();
    }

    public static StringBuilder builderOf(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder build(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder join(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder concat(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder concatPair(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder append(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder appendField(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder appendLabel(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder formatLong(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder startWith(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder startWithLong(Object... parts) {
        return LogParts.build(parts);
    }

    /**
     * All six log methods take the last element of parts as the tag, so callers must put the tag
     * last.
     */
    public static void log(Object... parts) {
        LogParts.log(parts);
    }

    public static void info(Object... parts) {
        LogParts.log(parts);
    }

    public static void logFlag(Object... parts) {
        LogParts.log(parts);
    }

    public static void logBoolean(Object... parts) {
        LogParts.log(parts);
    }

    public static void formatLog(Object... parts) {
        LogParts.log(parts);
    }

    public static void appendAndLog(Object... parts) {
        LogParts.log(parts);
    }
}
