/*
 * Two plain flags, both false until set, because Java starts boolean fields at false.
 */
package app.metric;

/**
 * The launch monitor's switches in the monitor config: whether it runs, and whether a launch that
 * did not end safely turns it off for the next one.
 */
public class LaunchConfig {
    public boolean enabled;
    public boolean protectCheck;
}
