/*
 * Maps a plugin name to a new lag-monitoring config object: looper_stack and work_thread_lag each
 * get their own config class, and any other name, including null, yields null.
 */
package com.tencent.rmonitor.base.config.creator;

import runner.ConfigCreator;

import app.metric.ConfigItem;
import app.metric.Plugin;
import app.metric.StackConfigItem;
import app.metric.WorkThreadLagConfig;

public class LagConfigCreator implements ConfigCreator {
    @Override
    public ConfigItem createPluginConfig(String pluginName) {
        if ("looper_stack".equals(pluginName)) {
            return new StackConfigItem();
        } else if ("work_thread_lag".equals(pluginName)) {
            return new WorkThreadLagConfig();
        }
        return null;
    }

    @Override
    public Plugin createConfig(String item) {
        return null;
    }
}
