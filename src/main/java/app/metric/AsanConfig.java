/*
 * Fixes the name "asan"; starts disabled, all numeric settings zero.
 */
package app.metric;

/**
 * Settings of the address sanitizer ("asan").
 */
public class AsanConfig extends ConfigItem {
    public AsanConfig() {
        super("asan", false, 0, 0f, 0);
    }
}
