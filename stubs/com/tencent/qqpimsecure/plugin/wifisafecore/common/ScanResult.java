package com.tencent.qqpimsecure.plugin.wifisafecore.common;

/**
 * Stand-in for the Wi-Fi-safe SDK's check result (the maker's, not served): the check's id (c,
 * its scan type), result code (d, 1 = passed), danger type (e) and name (f).
 */
public class ScanResult {
    public String c;
    public int d;
    public int e;
    public String f;

    public ScanResult(String name, int scanType, int channel, int rssi, String bssid, String ssid) {
        this.c = String.valueOf(scanType);
        this.d = channel;
        this.e = rssi;
        this.f = name;
    }

    public boolean a() {
        return d == 1;
    }

    public boolean isSafe() {
        return a();
    }
}
