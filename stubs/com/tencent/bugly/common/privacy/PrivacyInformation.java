package com.tencent.bugly.common.privacy;

import android.os.Build;

/** Stand-in for Bugly's privacy-safe device facts (com.tencent.bugly.common.privacy): read from Build. */
public class PrivacyInformation {

    private static final PrivacyInformation INSTANCE = new PrivacyInformation();

    public static PrivacyInformation getInstance() {
        return INSTANCE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacture() {
        return Build.MANUFACTURER;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
