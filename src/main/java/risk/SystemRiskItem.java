/*
 * Describes one system risk found by a scan, keyed by a scanType code from 1 to 8. getRiskEvent
 * gives the risk's name, getRiskDesc its description and getLevel a level, each through a switch
 * on scanType. Types 2 and 5 share the root strings and types 3 and 8 build their text around
 * detail1. The stored severity field is kept apart from getLevel and only shows in toString.
 */
package risk;

import android.text.TextUtils;

import com.tencent.tmf.android.application.ContextHolder;

import vpn.helpers.VpnUtils;
import app.module.StringResIds;

public class SystemRiskItem {

    public String title;
    public int scanType;
    /**
     * Free text used by types 3 and 8 to name the item involved; an empty value falls back to a
     * default string.
     */
    public String detail1;
    public String detail2;
    public int severity;

    public SystemRiskItem(String title, int scanType, int severity, String detail1, String detail2) {
        this.title = title;
        this.scanType = scanType;
        this.severity = severity;
        this.detail1 = detail1;
        this.detail2 = detail2;
    }

    public String getRiskDesc() {
        switch (this.scanType) {
            case 1:
                // Text comes from string resources via ContextHolder.b, so it follows the app's
                // current locale.
                return ContextHolder.b.getString(StringResIds.mtd_sys_vulnerable_desc);
            case 2:
            case 5:
                return ContextHolder.b.getString(StringResIds.mtd_sys_root_desc);
            case 3:
                // Type 3 puts detail1, or the default name when it is empty, in front of the
                // description; for example, detail1 "X" gives "X" followed by the description
                // text.
                return (TextUtils.isEmpty(this.detail1) ? ContextHolder.b.getString(StringResIds.mtd_sys_device_mgr_default) : this.detail1)
                        + ContextHolder.b.getString(StringResIds.mtd_sys_device_mgr_desc);
            case 4:
                return ContextHolder.b.getString(StringResIds.mtd_sys_usb_debug_desc);
            case 6:
                return ContextHolder.b.getString(StringResIds.mtd_sys_simulator_desc);
            case 7:
                return ContextHolder.b.getString(StringResIds.mtd_sys_developer_mode_desc);
            case 8:
                // Type 8 inserts detail1, or its default, between a prefix and a suffix string.
                return ContextHolder.b.getString(StringResIds.mtd_sys_attack_frame_desc_pref)
                        + (TextUtils.isEmpty(this.detail1) ? ContextHolder.b.getString(StringResIds.mtd_sys_attack_frame_default) : this.detail1)
                        + ContextHolder.b.getString(StringResIds.mtd_sys_attack_frame_desc_end);
            default:
                // Unknown types give an empty description, while getRiskEvent still returns the
                // unknown-risk label.
                return "";
        }
    }

    /**
     * Maps scanType to a level from 0 to 3: types 1, 2, 5, 6 and 8 are 3, types 3 and 7 are 2,
     * type 4 is 1, and anything else, such as 0 or 9, is 0.
     */
    public int getLevel() {
        switch (this.scanType) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 8:
                return 3;
            case 3:
            case 7:
                return 2;
            case 4:
                return 1;
            default:
                return 0;
        }
    }

    public String getRiskEvent() {
        switch (this.scanType) {
            case 1:
                return ContextHolder.b.getString(StringResIds.mtd_sys_vulnerable);
            case 2:
            case 5:
                return ContextHolder.b.getString(StringResIds.mtd_sys_root);
            case 3:
                return ContextHolder.b.getString(StringResIds.mtd_sys_device_mgr);
            case 4:
                return ContextHolder.b.getString(StringResIds.mtd_sys_usb_debug);
            case 6:
                return ContextHolder.b.getString(StringResIds.mtd_sys_simulator);
            case 7:
                return ContextHolder.b.getString(StringResIds.mtd_sys_developer_mode);
            case 8:
                return ContextHolder.b.getString(StringResIds.mtd_sys_attack_frame);
            default:
                return ContextHolder.b.getString(StringResIds.mtd_sys_unknown_risk);
        }
    }

    @Override
    public String toString() {
        // Built from the getters, so the output shows the resolved event and description strings
        // rather than the raw code alone.
        return VpnUtils.appendBoth(VpnUtils.newBuilderWith("[scanType:").append(this.scanType).append(", riskEvent:").append(this.getRiskEvent()).append(", riskDes:")
                .append(this.getRiskDesc()).append(", severity:")
                .append(this.severity).append(", detail1:")
                .append(this.detail1).append(", detail2:"), this.detail2, "]");
    }
}
