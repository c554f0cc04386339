/*
 * Fixes the name "battery_element"; starts disabled, all numeric settings zero.
 */
package app.metric;

/**
 * Settings of the battery element monitor ("battery_element").
 */
public class BatteryElementConfig extends ConfigItem {
    public BatteryElementConfig() {
        super("battery_element", false, 0, 0f, 0);
    }
}
