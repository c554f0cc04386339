/*
 * Fixes the name "looper_stack" and adds two flags to ConfigItem: useResume starts on and
 * checkInterval starts off.
 */
package app.metric;

/**
 * Settings of the lag stack sampler ("looper_stack"): whether the traced thread is resumed after
 * each sample, and whether the sampling interval is checked.
 */
public class StackConfigItem extends ConfigItem {
    public boolean useResume = true;
    public boolean checkInterval = false;

    public StackConfigItem() {
        super("looper_stack", false, 0, 0f, 0);
    }
}
