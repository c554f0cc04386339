/*
 * Maps each plugin name to a single bit so a set of plugins fits in one int, and converts between
 * single flags, masks and names.
 */
package monitor.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件名与位标志的映射
 */
public final class PluginFlags {
    public static final HashMap<String, Integer> flagMap;

    static {
        flagMap = new HashMap<>();
        // Every nonzero value uses a distinct bit, so any mask decodes unambiguously.
        flagMap.put("looper_stack", 1 << 2);
        flagMap.put("looper_metric", 1 << 3);
        flagMap.put("db", 1 << 1);
        flagMap.put("io", 1 << 0);
        flagMap.put("battery", 1 << 16);
        flagMap.put("device", 1 << 22);
        flagMap.put("java_memory_ceiling_hprof", 1 << 7);
        flagMap.put("memory_quantile", 1 << 8);
        flagMap.put("sub_memory_quantile", 1 << 11);
        flagMap.put("big_bitmap", 1 << 17);
        flagMap.put("activity_leak", 1 << 6);
        flagMap.put("fd_leak", 1 << 20);
        flagMap.put("native_memory", 1 << 21);
        // Zero never matches a mask in namesForFlags, but flagToName(0) returns this name.
        flagMap.put("launch_metric", 0);
        flagMap.put("work_thread_lag", 1 << 5);
        flagMap.put("traffic", 1 << 23);
        flagMap.put("traffic_detail", 1 << 24);
    }

    /**
     * Needs an exact match, so a combined mask such as 12 returns null.
     */
    public static String flagToName(int flag) {
        for (java.util.Map.Entry<String, Integer> entry : flagMap.entrySet()) {
            Integer flags = entry.getValue();
            if (flags != null && flags == flag) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Zero gives null rather than an empty list, and unknown bits are ignored. For 12 (4|8) the
     * result holds looper_stack and looper_metric, in HashMap iteration order.
     */
    public static List<String> namesForFlags(int flags) {
        if (flags == 0) return null;

        ArrayList<String> names = new ArrayList<>();
        for (java.util.Map.Entry<String, Integer> entry : flagMap.entrySet()) {
            String name = entry.getKey();
            Integer flag = entry.getValue();
            if (!TextUtils.isEmpty(name) && flag != null && (flags & flag) != 0) {
                names.add(name);
            }
        }
        return names;
    }
}
