/*
 * Finds a PluginHandler by its class; returns null when none matches.
 */
package app.plugin;

public interface PluginLocator {
    public<T extends PluginHandler> T getPlugin(Class<T> pluginClass);
}
