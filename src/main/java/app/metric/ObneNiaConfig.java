package app.metric;

/**
 * Settings of the fd-leak dump ("fd_leak").
 */
public class ObneNiaConfig extends ConfigItem {
    public ObneNiaConfig() {
        super("fd_leak", false, 0, 0f, 0);
    }
}
