/*
 * Fixed lookup from plugin names to legacy numeric IDs, filled once when the class loads.
 */
package monitor.plugin;

import java.util.HashMap;

/**
 * 旧版本插件 ID
 */
@Deprecated
public final class LegacyPluginIds {
    public static final HashMap<String, Integer> pluginIds;

    static {
        pluginIds = new HashMap<>();
        pluginIds.put("looper_metric", 101);
        pluginIds.put("looper_stack", 102);
        pluginIds.put("work_thread_lag", 158);
    }
}
