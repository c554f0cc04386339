/*
 * Factory for plugin settings; MonitorConfig asks each creator in turn until one returns non-null.
 */
package runner;

import app.metric.ConfigItem;
import app.metric.Plugin;

/**
 * Makes the settings of the monitor plugins it knows; null for a name it does not know.
 */
public interface ConfigCreator {
    ConfigItem createPluginConfig(String pluginName);

    Plugin createConfig(String item);
}
