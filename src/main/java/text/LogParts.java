/*
 * Formats lists of loose parts into text: append walks a range, build decides whether to reuse a
 * leading builder, and log splits off the trailing tag, moves a leading Throwable behind the
 * message and picks the level before handing the text to LogWrapper.
 */
package text;

import android.util.Log;

import app.log.LogWrapper;

/**
 * The common ground of the small log and string helpers: a log line is given as parts whose last
 * one is the tag; the other parts are appended in order (into the first one when that is a
 * StringBuilder). A Throwable among the parts makes it an error line with its stack trace.
 */
public final class LogParts {

    private LogParts() {
    }

    /**
     * Appends parts[from..to) to the builder (a Throwable as its stack trace) and returns it.
     */
    public static StringBuilder append(StringBuilder sb, Object[] parts, int from, int to) {
        for (int i = from; i < to; i++) {
            Object p = parts[i];
            // Other parts go through StringBuilder.append(Object), so null becomes "null" and
            // other objects use toString.
            sb.append(p instanceof Throwable ? Log.getStackTraceString((Throwable) p) : p);
        }
        return sb;
    }

    /**
     * A builder holding all the parts; the first one is reused when it is a StringBuilder.
     */
    public static StringBuilder build(Object... parts) {
        // A leading builder is appended to and returned itself, so the caller's builder is changed
        // in place.
        if (parts.length > 0 && parts[0] instanceof StringBuilder) {
            return append((StringBuilder) parts[0], parts, 1, parts.length);
        }
        return append(new StringBuilder(), parts, 0, parts.length);
    }

    /**
     * Logs the parts, the last one being the tag: at error level when one is a Throwable, else at
     * info level. A Throwable given first goes after the message.
     */
    public static void log(Object... parts) {
        // The array must hold at least the tag; everything before it becomes the message body.
        String tag = String.valueOf(parts[parts.length - 1]);
        Object[] body = new Object[parts.length - 1];
        System.arraycopy(parts, 0, body, 0, body.length);
        Throwable error = null;
        if (body.length > 0 && body[0] instanceof Throwable) {
            error = (Throwable) body[0];
            // Shifts the rest left by one and puts the Throwable last. Example: log(e, "fetch
            // failed ", 3, "Net") logs "fetch failed 3" followed by e's stack trace at error level
            // under tag Net.
            System.arraycopy(body, 1, body, 0, body.length - 1);
            body[body.length - 1] = error;
        }
        // Any Throwable in the body, not only a leading one, selects error level.
        for (Object p : body) {
            if (p instanceof Throwable) {
                error = (Throwable) p;
            }
        }
        // If the body now starts with a StringBuilder, that builder receives the rest of the parts
        // and is changed.
        String msg = build(body).toString();
        if (error != null) {
            LogWrapper.error(tag, msg);
        } else {
            LogWrapper.info(tag, msg);
        }
    }
}
