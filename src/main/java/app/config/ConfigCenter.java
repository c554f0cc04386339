/*
 * Registry of named monitor configs that are not plugin configs. Its single entry is an
 * AttaSampleRates, keyed by its own name; getConfig is synchronized and returns null for an
 * unknown name.
 */
package app.config;

import java.util.HashMap;

import app.metric.Plugin;
import app.report.AttaSampleRates;

/**
 * The monitor settings that are not plugin configs, by name ("atta").
 */
public class ConfigCenter {

    public static class InstanceHolder {
        public static final ConfigCenter instance = new ConfigCenter();
    }

    public final HashMap<String, Plugin> configs = new HashMap<>();

    public ConfigCenter() {
        Plugin atta = new AttaSampleRates();
        // The key comes from getName(), so lookups must use that exact name.
        configs.put(atta.getName(), atta);
    }

    public synchronized Plugin getConfig(String name) {
        return configs.get(name);
    }
}
