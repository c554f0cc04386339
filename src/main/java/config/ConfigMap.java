/*
 * Thread-safe, string-keyed store of configuration values backed by a ConcurrentHashMap, so
 * writers and readers may run on different threads without locking.
 */
package config;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework's configuration: named values that the application puts at start-up (init flag,
 * edition, legal links) and that the modules read.
 */
public class ConfigMap {
    private final ConcurrentHashMap<String, Object> values;

    public ConfigMap(int initialCapacity) {
        values = new ConcurrentHashMap<>(initialCapacity);
    }

    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so putting null throws
        // NullPointerException.
        values.put(key, value);
    }

    /** The value, or null when none is set. */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Does the same lookup as get.
     */
    public Object getValue(String key) {
        return values.get(key);
    }
}
