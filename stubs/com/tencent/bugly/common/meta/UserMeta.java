package com.tencent.bugly.common.meta;

import java.util.UUID;

/** Stand-in for Bugly's user/app facts (com.tencent.bugly.common.meta.UserMeta). */
public class UserMeta {
    public String uin = "10000";
    public String appId = "";
    public String appKey = "";
    public String appVersion = "";
    public String appVersionMode = "";
    public String buildNumber = "";
    public String sdkVersion = "standin";
    private final String uniqueId = UUID.randomUUID().toString();

    /** One id for this install's run. */
    public String getUniqueID() {
        return uniqueId;
    }
}
