/*
 * Static null and emptiness checks, several of them aliases with identical bodies. Each treats
 * null as absent or empty and never throws, so callers need no null check of their own.
 */
package app.netutil;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Null and emptiness checks shared by the web container and its callers.
 */
public class NullChecks {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean nonNull(Object o) {
        return o != null;
    }

    public static boolean notNull(Object o) {
        return o != null;
    }

    /**
     * A web view (or any other object) is usable when it is not null.
     */
    public static boolean isValid(Object o) {
        return o != null;
    }

    public static boolean isEmpty(CharSequence s) {
        // TextUtils.isEmpty is true for null or zero length, so a string of only spaces counts as
        // not empty.
        return TextUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        // Null counts as empty here, so a collection that was never created needs no separate
        // check.
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyString(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static boolean isNotEmpty(Object[] a) {
        // Only the length is checked, so an array that holds nothing but null elements still
        // counts as not empty.
        return a != null && a.length > 0;
    }

    public static boolean hasItems(Object[] a) {
        return a != null && a.length > 0;
    }

}
