/*
 * Offers seven names for LogParts.build; each returns a builder with all parts appended in order,
 * so they are interchangeable.
 */
package text;

/**
 * Builders holding parts appended in order (into the first one when that is a StringBuilder).
 */
public final class TextAppender {

    private TextAppender() {
    }

    /**
     * Example: builder(sb, "a", 1) appends "a1" to sb and returns sb itself, while builder("a", 1)
     * returns a new builder holding "a1".
     */
    public static StringBuilder builder(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder begin(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder concat(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder join(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder joinToBuilder(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder appendAll(Object... parts) {
        return LogParts.build(parts);
    }

    public static StringBuilder appendValues(Object... parts) {
        return LogParts.build(parts);
    }
}
