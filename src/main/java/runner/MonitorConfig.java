/*
 * Keeps a map from plugin name to PluginEntry, filled by refresh from the names in
 * MetricTags.keyCategories. Both methods synchronize on the instance, so a lookup does not run in
 * the middle of a refresh.
 */
package runner;

import com.tencent.rmonitor.base.config.creator.LagConfigCreator;
import com.tencent.rmonitor.base.config.creator.MemoryConfigCreator;
import com.tencent.rmonitor.base.config.creator.ResourceConfigCreator;

import java.util.HashMap;

import app.metric.ConfigItem;
import app.metric.MetricTags;

/**
 * The settings of the monitor plugins, made by the config creators for each plugin name that
 * MetricTags knows.
 */
public class MonitorConfig {
    /**
     * Order matters: for each name, the first creator that returns non-null wins.
     */
    public final ConfigCreator[] creators = {new LagConfigCreator(), new MemoryConfigCreator(),
            new ResourceConfigCreator()};
    public final HashMap<String, PluginEntry> entries = new HashMap<>();

    /**
     * Loads the settings of the plugins that have none yet; entries already loaded keep their
     * report counts.
     */
    public synchronized void refresh() {
        // Fills the category table on first use so the loop has names to walk.
        if (MetricTags.keyCategories.isEmpty()) {
            MetricTags.initCategories();
        }
        for (String name : MetricTags.keyCategories.keySet()) {
            // Skipping known names keeps existing PluginEntry objects, and with them their
            // reportCount values.
            if (entries.containsKey(name)) {
                continue;
            }
            for (ConfigCreator creator : creators) {
                ConfigItem item = creator.createPluginConfig(name);
                // A name that no creator knows gets no entry and is tried again on the next
                // refresh.
                if (item != null) {
                    entries.put(name, new PluginEntry(item));
                    break;
                }
            }
        }
    }

    /**
     * The loaded plugin of that name, or null.
     */
    public synchronized PluginEntry findPluginEntry(String pluginName) {
        return entries.get(pluginName);
    }
}
