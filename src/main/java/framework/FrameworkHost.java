package framework;

import config.ConfigMap;

public class FrameworkHost {
    public ConfigMap config;
    public BuildInfo info;

    public FrameworkHost() {
        this.config = new ConfigMap(2);
    }

    /**
     * Interface fields are implicitly static final, so this is one shared host, created when the
     * interface is first used.
     */
    public interface FrameworkHostHolder {
        FrameworkHost instance = new FrameworkHost();
    }
}
