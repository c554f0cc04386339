/*
 * Maps a memory-related plugin name to a newly built config object, covering
 * java_memory_ceiling_hprof, big_bitmap, activity_leak, fd_leak, native_memory and asan. Any other
 * name, including null, yields null because each comparison calls equals on the string literal.
 * Each call returns a fresh instance, so callers can change the result without affecting later
 * calls. createConfig does nothing and always returns null.
 */
package com.tencent.rmonitor.base.config.creator;

import runner.ConfigCreator;

import app.metric.ActivityLeakConfig;
import app.metric.AsanConfig;
import app.metric.ConfigItem;
import app.metric.ObneNiaConfig;
import app.metric.JavaMemoryCeilingHprofConfig;
import app.metric.NativeMemoryConfig;
import app.metric.Plugin;

public class MemoryConfigCreator implements ConfigCreator {
    @Override
    public ConfigItem createPluginConfig(String pluginName) {
        if ("java_memory_ceiling_hprof".equals(pluginName)) {
            return new JavaMemoryCeilingHprofConfig();
        } else if ("big_bitmap".equals(pluginName)) {
            // big_bitmap has no config class of its own, so a plain ConfigItem is built here from
            // its name and the fixed values false, 100, 0.0f and 150.
            return new ConfigItem("big_bitmap", false, 100, 0.0f, 150);
        } else if ("activity_leak".equals(pluginName)) {
            return new ActivityLeakConfig();
        } else if ("fd_leak".equals(pluginName)) {
            return new ObneNiaConfig();
        } else if ("native_memory".equals(pluginName)) {
            return new NativeMemoryConfig();
        } else if ("asan".equals(pluginName)) {
            return new AsanConfig();
        }
        return null;
    }

    @Override
    public Plugin createConfig(String item) {
        return null;
    }
}
