/*
 * Maps the traffic_detail, net_quality and battery_element plugin names to newly built config
 * objects, and returns null for any other name or for null. The net_quality config comes from the
 * bugly network package rather than app.metric. createConfig always returns null.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.bugly.network.NetQualityPluginConfig;

import runner.ConfigCreator;

import app.metric.BatteryElementConfig;
import app.metric.ConfigItem;
import app.metric.Plugin;
import app.metric.TrafficDetailConfig;

public class ResourceConfigCreator implements ConfigCreator {
    @Override
    public ConfigItem createPluginConfig(String pluginName) {
        if ("traffic_detail".equals(pluginName)) {
            return new TrafficDetailConfig();
        } else if ("net_quality".equals(pluginName)) {
            return new NetQualityPluginConfig();
        } else if ("battery_element".equals(pluginName)) {
            return new BatteryElementConfig();
        }
        return null;
    }

    @Override
    public Plugin createConfig(String item) {
        return null;
    }
}
