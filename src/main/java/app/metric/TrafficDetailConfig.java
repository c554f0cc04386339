/*
 * Fixes the name "traffic_detail"; starts disabled, all numeric settings zero.
 */
package app.metric;

/**
 * Settings of the traffic detail monitor ("traffic_detail").
 */
public class TrafficDetailConfig extends ConfigItem {
    public TrafficDetailConfig() {
        super("traffic_detail", false, 0, 0f, 0);
    }
}
