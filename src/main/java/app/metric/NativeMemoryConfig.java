/*
 * Fixes the name "native_memory"; starts disabled, all numeric settings zero.
 */
package app.metric;

/**
 * Settings of the native memory monitor ("native_memory").
 */
public class NativeMemoryConfig extends ConfigItem {
    public NativeMemoryConfig() {
        super("native_memory", false, 0, 0f, 0);
    }
}
