/*
 * Gives several names for the same part-joining builder of LogParts, plus two log-line helpers;
 * the four builder methods behave identically.
 */
package text;

/**
 * Builders started with a text, and string joins for log lines.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder of(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder newBuilder(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder newBuilderWith(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder start(Object... parts) {
        return LogParts.build(parts);
    }

    public static String concatWithThrowable(String text, Throwable t) {
        // Uses the Throwable's toString, its class and message, not the stack trace that LogParts
        // appends; a null t gives the text followed by "null".
        return text + t;
    }

    /** Logs the parts; the last one is the tag. */
    public static void logConcat(Object... parts) {
        LogParts.log(parts);
    }
}
