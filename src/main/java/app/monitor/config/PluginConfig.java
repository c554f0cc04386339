/*
 * A pair of strings that can be changed, both null until assigned; MonitorPluginRegistry sets only
 * name.
 */
package app.monitor.config;

/**
 * One monitor plugin of the crash/APM reporter's configuration: its name and the class that
 * implements it (the entrance), which AppHelper.createPlugin builds.
 */
public class PluginConfig {
    public String name;
    public String entrance;
}
