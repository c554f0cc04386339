/*
 * Fixes the name "work_thread_lag"; starts disabled, all numeric settings zero.
 */
package app.metric;

/**
 * Settings of the work-thread lag monitor ("work_thread_lag").
 */
public class WorkThreadLagConfig extends ConfigItem {
    public WorkThreadLagConfig() {
        super("work_thread_lag", false, 0, 0f, 0);
    }
}
