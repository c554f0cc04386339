/*
 * Keeps one process-wide registry, reachable through three holder interfaces that all give the
 * same instance, and creates each plugin handler at most once per class name.
 */
package app.registry;

import java.util.HashMap;

import app.plugin.PluginHandler;

/**
 * The plugin handlers that live for the whole process, keyed by class name.
 */
public class PluginRegistry {
    public final HashMap<String, PluginHandler> plugins = new HashMap<>();
    /** The same map as {@link #plugins}. */
    public final HashMap<String, PluginHandler> handlers = plugins;

    public interface Holder {
        PluginRegistry INSTANCE = new PluginRegistry();
    }

    public interface PluginRegistryHolder {
        PluginRegistry INSTANCE = Holder.INSTANCE;
        PluginRegistry instance = Holder.INSTANCE;
    }

    public interface RegistryHolder {
        PluginRegistry instance = Holder.INSTANCE;
    }

    /**
     * Creates the handler through its no-arg constructor and keeps it under its class name; a
     * class already registered is kept as it is.
     */
    public synchronized void register(Class<? extends PluginHandler> cls) {
        // Registering the same class again returns here, so the first instance stays.
        if (plugins.containsKey(cls.getName())) {
            return;
        }
        try {
            // The class needs a public no-arg constructor; a missing constructor, or one that
            // throws, becomes an IllegalStateException that carries the cause.
            plugins.put(cls.getName(), cls.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin " + cls.getName(), e);
        }
    }
}
