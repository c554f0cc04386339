/*
 * Decides by plugin name whether events may be reported. Each check refreshes the monitor config
 * and looks up the plugin entry, and a missing entry means not under the limit, not sampled and
 * not enabled.
 */
package plugin.count;

import com.tencent.rmonitor.base.config.ConfigProxy;

import runner.MonitorConfig;
import runner.PluginEntry;

public final class ReportGate {
    public static final ReportGate INSTANCE = null;
    /**
     * Whole days since the Unix epoch, fixed when the class loads; 1.5 days' worth of milliseconds
     * divides down to 1.
     */
    public static final long EPOCH_DAY = ((long) ((float) Math.rint((float) (System.currentTimeMillis() / 86400000))));

    public static final boolean isUnderDailyLimit(String pluginName) {
        MonitorConfig config = ConfigProxy.INSTANCE.getConfig();
        config.refresh();
        PluginEntry pluginEntry = config.findPluginEntry(pluginName);
        // With dailyReportLimit 10, counts 0 through 9 pass and 10 fails.
        return pluginEntry != null && pluginEntry.reportCount < pluginEntry.pluginConfig.dailyReportLimit;
    }

    public static final boolean isSampled(String str) {
        boolean sampled = isUnderDailyLimit(str);
        if (sampled) {
            MonitorConfig config = ConfigProxy.INSTANCE.getConfig();
            config.refresh();
            PluginEntry pluginEntry = config.findPluginEntry(str);
            float ratio = pluginEntry != null ? pluginEntry.pluginConfig.eventSampleRatio : 0.0f;
            // Passes with probability equal to the ratio: 0.25 lets about one call in four
            // through, 0 lets none and 1 lets all.
            if (Math.random() < ((double) ratio)) {
                sampled = true;
            } else {
                sampled = false;
            }
        }
        return sampled;
    }

    public static final boolean isEnabled(String pluginName) {
        MonitorConfig config = ConfigProxy.INSTANCE.getConfig();
        config.refresh();
        PluginEntry pluginEntry = config.findPluginEntry(pluginName);
        return pluginEntry != null ? pluginEntry.pluginConfig.enabled : false;
    }
}
