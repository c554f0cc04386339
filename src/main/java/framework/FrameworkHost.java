package framework;

import config.ConfigMap;

public class FrameworkHost {
    public ConfigMap config;
    public BuildInfo info;

    public FrameworkHost() {
        this.config = new ConfigMap(2);
    }

    /**
     * Makes sure the host has its build info, bound to the host's config: FrameworkApplication
     * sets it in attachBaseContext, and this builds a plain one when that did not happen.
     */
    public synchronized void init() {
        if (info == null) {
            info = new BuildInfo();
            info.setConfig(config);
        }
    }

    /**
     * Interface fields are implicitly static final, so this is one shared host, created when the
     * interface is first used.
     */
    public interface FrameworkHostHolder {
        FrameworkHost instance = new FrameworkHost();
    }
}
