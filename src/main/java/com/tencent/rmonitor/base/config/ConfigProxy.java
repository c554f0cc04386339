/*
 * INSTANCE is built when the class loads and creates one MonitorConfig. Every getConfig call
 * returns that same object, so changes to it are seen by all readers.
 */
package com.tencent.rmonitor.base.config;

import runner.MonitorConfig;

/**
 * Hands out the one monitor configuration of the process.
 */
public class ConfigProxy {
    public static final ConfigProxy INSTANCE = new ConfigProxy();

    public final MonitorConfig config = new MonitorConfig();

    public MonitorConfig getConfig() {
        return config;
    }
}
