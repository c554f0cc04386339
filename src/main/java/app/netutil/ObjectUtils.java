/*
 * Converts objects to and from JSON through one Gson instance that is shared by every caller and
 * thread.
 */
package app.netutil;

import com.google.gson.Gson;

/**
 * JSON conversion of model objects through one shared Gson instance.
 */
public class ObjectUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // Gson returns null for null or empty input and throws JsonSyntaxException on malformed
        // JSON.
        return GSON.fromJson(json, cls);
    }

    public static String serialize(Object o) {
        return GSON.toJson(o);
    }

    /**
     * JSON text for a log line; "null" for null.
     */
    public static String toLogString(Object o) {
        return o == null ? "null" : GSON.toJson(o);
    }
}
