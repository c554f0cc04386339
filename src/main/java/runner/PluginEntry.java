/*
 * Pairs a fixed plugin config reference with a mutable report counter that starts at 0.
 */
package runner;

import app.metric.ConfigItem;

/**
 * A monitor plugin as the configuration knows it: its settings and how many reports it sent today.
 */
public class PluginEntry {
    public final ConfigItem pluginConfig;
    public int reportCount;

    public PluginEntry(ConfigItem pluginConfig) {
        this.pluginConfig = pluginConfig;
    }
}
