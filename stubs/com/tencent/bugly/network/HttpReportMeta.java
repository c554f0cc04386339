package com.tencent.bugly.network;

import org.json.JSONObject;

/**
 * Stand-in for Bugly's network-quality report (com.tencent.bugly.network): who and where it comes
 * from, when the request was made, whether stacks are attached, and the request's figures (data).
 */
public class HttpReportMeta {
    public String accountId;
    public String processName;
    public String processLaunchID;
    public String launchID;
    public String stage;
    public String appVersion;
    public String appVersionMode;
    public String buildNumber;
    public String sdkVersion;
    public String hotPatchVersion;
    public long requestTime;
    public boolean hasStacks;
    public JSONObject data;
}
