/*
 * Caches one plugin per name and builds missing ones through the factory from a PluginConfig that
 * carries only the name. obtainPlugin is synchronized, so two threads asking for the same new name
 * get one instance.
 */
package app.main;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import java.util.HashMap;

import app.monitor.config.PluginConfig;

/**
 * The monitor plugins of this process by name, each made once by the plugin factory.
 */
public class MonitorPluginRegistry {
    public final PluginFactory factory;
    public final HashMap<String, QAPMMonitorPlugin> plugins = new HashMap<>();

    public MonitorPluginRegistry(PluginFactory factory) {
        this.factory = factory;
    }

    /**
     * The plugin of that name; a missing one is made only when create is set, and is null when the
     * factory knows no such plugin.
     */
    public synchronized QAPMMonitorPlugin obtainPlugin(boolean create, String name) {
        QAPMMonitorPlugin plugin = plugins.get(name);
        if (plugin == null && create) {
            PluginConfig config = new PluginConfig();
            config.name = name;
            // A null from the factory is not cached, so the next call with create set asks the
            // factory again.
            plugin = factory.createPlugin(config);
            if (plugin != null) {
                plugins.put(name, plugin);
            }
        }
        return plugin;
    }
}
