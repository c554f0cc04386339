/*
 * Fixes the name "activity_leak"; starts disabled with every numeric setting zero.
 */
package app.metric;

/**
 * Settings of the activity leak inspection ("activity_leak").
 */
public class ActivityLeakConfig extends ConfigItem {
    public ActivityLeakConfig() {
        super("activity_leak", false, 0, 0f, 0);
    }
}
