/*
 * Creates builders for a string-keyed result map. The four static factories are interchangeable:
 * each returns a fresh Builder, which adds nothing to ResultMapBuilder. Entries go in through
 * chained put and putAll calls.
 */
package app.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the map that a Flutter channel call is answered with.
 */
public class ResultMap {

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static Builder getInstance() {
        return new Builder();
    }

    public static class ResultMapBuilder {
        /**
         * This is a HashMap, so a later put for the same key replaces the earlier value, and null
         * keys and values are accepted.
         */
        public final HashMap<String, Object> map = new HashMap<>();
        /** The same map as {@link #map}. */
        public final HashMap<String, Object> values = map;
        /** The same map as {@link #map}. */
        public final HashMap<String, Object> data = map;

        public ResultMapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public ResultMapBuilder putAll(Map<String, ?> entries) {
            map.putAll(entries);
            return this;
        }
    }

    /** The builder under its other name. */
    public static class Builder extends ResultMapBuilder {
    }
}
