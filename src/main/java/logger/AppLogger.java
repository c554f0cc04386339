/*
 * Routes log lines to LogWrapper by numeric level, and provides null checks that throw
 * NullPointerException with a message naming the value. write, checkNotNull and requireValue only
 * call the methods they wrap. All members are static; the public constructor exists only so an
 * instance can be held.
 */
package logger;

import app.log.LogWrapper;

/**
 * Log lines by level (1 info, 2 warning, 3 error, other debug), and the null checks that the
 * Kotlin compiler puts into the code it generates.
 */
public final class AppLogger {

    /** An instance, for the places that keep the logger as an object (crash config, reporter). */
    public AppLogger() {
    }

    public static void log(int level, String tag, String msg) {
        // Example: level 2 goes to warn, while 0, 4 or any negative level falls to debug.
        switch (level) {
            case 1:
                LogWrapper.info(tag, msg);
                break;
            case 2:
                LogWrapper.warn(tag, msg);
                break;
            case 3:
                LogWrapper.error(tag, msg);
                break;
            default:
                LogWrapper.debug(tag, msg);
        }
    }

    public static void write(int level, String tag, String msg) {
        log(level, tag, msg);
    }

    /** Throws NullPointerException naming the parameter when the value is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Throws NullPointerException naming the expression when the value is null. */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value, String expression) {
        // Same message format as checkNotNullExpressionValue: a null value with expression "x"
        // throws "x must not be null".
        checkNotNullExpressionValue(value, expression);
    }

    public static void requireValue(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }
}
