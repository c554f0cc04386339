package com.tencent.qqpimsecure.plugin.wifisafecore.api.bean;

/**
 * Stand-in for the Wi-Fi-safe SDK's danger bean (the maker's, not served): one danger that a
 * Wi-Fi check found, with its danger type (a), result code (b_4) and check name (c).
 */
public class DangerTypeInfo {
    public int a;
    public int b_4;
    public String c;
}
