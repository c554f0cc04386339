/*
 * Fixes the name "fd_leak" and adds switches, a bit field that starts at 0.
 */
package app.metric;

/**
 * Settings of the fd-leak dump ("fd_leak").
 */
public class ObneNiaConfig extends ConfigItem {
    /** Feature bits of the fd-leak dump; bit 0 turns it on (Android O and later). */
    public int switches;

    public ObneNiaConfig() {
        super("fd_leak", false, 0, 0f, 0);
    }
}
