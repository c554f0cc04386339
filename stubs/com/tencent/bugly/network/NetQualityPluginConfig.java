package com.tencent.bugly.network;

import app.metric.ConfigItem;

/**
 * Stand-in for Bugly's network-quality plugin settings (com.tencent.bugly.network, "net_quality"):
 * off unless configured, like the app's other plugin settings.
 */
public class NetQualityPluginConfig extends ConfigItem {
    public NetQualityPluginConfig() {
        super("net_quality", false, 0, 0f, 0);
    }
}
