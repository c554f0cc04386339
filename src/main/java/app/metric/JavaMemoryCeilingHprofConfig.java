/*
 * Fixes the name "java_memory_ceiling_hprof"; starts disabled with threshold, ratio and daily
 * limit zero.
 */
package app.metric;

/**
 * Settings of the Java memory ceiling heap dump ("java_memory_ceiling_hprof").
 */
public class JavaMemoryCeilingHprofConfig extends ConfigItem {
    public JavaMemoryCeilingHprofConfig() {
        super("java_memory_ceiling_hprof", false, 0, 0f, 0);
    }
}
