/*
 * A settings record for one plugin whose fields can all be changed except name. Each subclass
 * fixes the name and passes disabled with zero threshold, ratio and limit, so real values can only
 * arrive later, by assignment to the public fields.
 */
package app.metric;

/**
 * The settings of one monitor plugin: whether it runs, its threshold, the share of its events that
 * are sampled and how many reports it may send a day. A plugin with no settings of its own stays
 * off.
 */
public class ConfigItem {
    public final String name;
    public boolean enabled;
    public int threshold;
    public float eventSampleRatio;
    public int dailyReportLimit;

    public ConfigItem(String name, boolean enabled, int threshold, float eventSampleRatio, int dailyReportLimit) {
        this.name = name;
        this.enabled = enabled;
        this.threshold = threshold;
        this.eventSampleRatio = eventSampleRatio;
        this.dailyReportLimit = dailyReportLimit;
    }
}
