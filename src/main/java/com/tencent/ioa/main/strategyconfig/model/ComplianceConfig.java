/*
 * Groups four optional protection policies and turns the enabled ones into scan configurations.
 * Each is* query treats a missing ProtectionConfig as disabled, so callers need no null checks.
 * productScanConfigs is the main path: it checks the compliance license first, then adds scan
 * configs in a fixed order, with the antivirus and network ones also gated by a purchase feature
 * flag.
 */
package com.tencent.ioa.main.strategyconfig.model;

import scanmodel.ScanConfig;

import app.log.LogWrapper;

import featureflags.FeatureSwitches;

import java.util.ArrayList;

public class ComplianceConfig {
    public ProtectionConfig mAVProtection;
    public ProtectionConfig mAppSafeProtection;
    public ProtectionConfig mNetworkProtection;
    public String mRawConfigMd5;
    public ProtectionConfig mSystemProtection;

    /**
     * Returns null both when app-safe protection is absent and when its black list yields no apps.
     */
    public ScanConfig getBlackAppListConfig() {
        ProtectionConfig protectionConfig = this.mAppSafeProtection;
        if (protectionConfig == null) {
            return null;
        }
        return protectionConfig.getBlackAppListConfig();
    }

    public boolean isAppSafeProtectionEnable() {
        ProtectionConfig protectionConfig = this.mAppSafeProtection;
        return protectionConfig != null && protectionConfig.isEnable();
    }

    public boolean isAvProtectionEnable() {
        ProtectionConfig protectionConfig = this.mAVProtection;
        return protectionConfig != null && protectionConfig.isEnable();
    }

    public boolean isNetworkProtectionEnable() {
        ProtectionConfig protectionConfig = this.mNetworkProtection;
        return protectionConfig != null && protectionConfig.isEnable();
    }

    /**
     * Delegates to the app-safe policy, which matches only packages listed under the tips
     * operation.
     */
    public boolean isRiskBlackApp(String str) {
        ProtectionConfig protectionConfig = this.mAppSafeProtection;
        return protectionConfig != null && protectionConfig.isRiskBlackApp(str);
    }

    public boolean isSystemProtectionEnable() {
        ProtectionConfig protectionConfig = this.mSystemProtection;
        return protectionConfig != null && protectionConfig.isEnable();
    }

    /**
     * Example: licensed, purchase flag off, system and app-safe enabled with one tips entry gives
     * [create(3), black-list config]; without a license the list is empty whatever the policies
     * say.
     */
    public ArrayList<ScanConfig> productScanConfigs() {
        ArrayList<ScanConfig> arrayList = new ArrayList<>();
        if (!FeatureSwitches.getInstance().isComplianceEnabled()) {
            LogWrapper.info("ComplianceService", "\u5408\u89c4\u68c0\u6d4b, no compliance license");
            return arrayList;
        }
        // Without this flag, types 1 and 2 are skipped even when their policies are enabled.
        if (FeatureSwitches.getInstance().isEnabled("APP_PURCHASE_MODULE_compliance_all")) {
            if (isAvProtectionEnable()) {
                arrayList.add(ScanConfig.create(1));
            }
            if (isNetworkProtectionEnable()) {
                arrayList.add(ScanConfig.create(2));
            }
        }
        if (isSystemProtectionEnable()) {
            arrayList.add(ScanConfig.create(3));
        }
        if (isAppSafeProtectionEnable()) {
            ScanConfig blackAppListConfig = getBlackAppListConfig();
            if (blackAppListConfig != null) {
                arrayList.add(blackAppListConfig);
            }
        }
        return arrayList;
    }
}
