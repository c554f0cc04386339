/*
 * Builds a monitor plugin from a PluginConfig; the AppHelper implementation returns null when it
 * cannot.
 */
package app.main;

import app.monitor.config.PluginConfig;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public interface PluginFactory {
    QAPMMonitorPlugin createPlugin(PluginConfig myPluginConfig);
}
