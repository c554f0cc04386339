/*
 * Holds one app entry, namely a display name, destination URL and icon, all set by the
 * constructor.
 */
package com.tencent.ioa.main.strategyconfig.model;

public class CommonApp {
    public String appName;
    public String destUrl;
    public String icon;

    public CommonApp(String appName, String destUrl, String icon) {
        this.appName = appName;
        this.destUrl = destUrl;
        this.icon = icon;
    }
}
