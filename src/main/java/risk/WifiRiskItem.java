/*
 * Describes one risk found on a Wi-Fi network, with the network's identifiers and the location
 * where it was seen. The danger type code from typeInfo drives getLevel and getRiskLabel through
 * matching switches, and a missing typeInfo gives -2, which falls to the defaults of both. The
 * level and label are worked out on each call and are not stored.
 */
package risk;

import com.tencent.qqpimsecure.plugin.wifisafecore.api.bean.DangerTypeInfo;
import com.tencent.tmf.android.application.ContextHolder;

import vpn.helpers.VpnUtils;
import app.module.StringResIds;

public class WifiRiskItem {

    public DangerTypeInfo typeInfo;
    public String riskName;
    public String ssid;
    public String bssid;
    public String mac;
    public double longitude;
    public double latitude;

    public WifiRiskItem(DangerTypeInfo typeInfo, String ssid, String bssid, String mac, double longitude, double latitude) {
        this.typeInfo = typeInfo;
        // riskName is copied from typeInfo.c when the item is created and is not refreshed if
        // typeInfo changes later.
        this.riskName = typeInfo.c;
        this.ssid = ssid;
        this.bssid = bssid;
        this.mac = mac;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Types 1, 2, 3, 4 and 6 give level 3 and types 7 and 8 give level 2; any other value,
     * including 5 and the -2 for a missing typeInfo, gives 0.
     */
    public int getLevel() {
        switch (this.getDangerType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                return 3;
            case 7:
            case 8:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Returns the localised label for the same type codes that getLevel handles, and an empty
     * string for any other, so unknown types have no label.
     */
    public String getRiskLabel() {
        switch (this.getDangerType()) {
            case 1:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_arp);
            case 2:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_dns);
            case 3:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_fake);
            case 4:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_sslstrip);
            case 6:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_device_risk);
            case 7:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_vpn);
            case 8:
                return ContextHolder.b.getString(StringResIds.mtd_wifi_http_proxy);
            default:
                return "";
        }
    }

    /**
     * Returns typeInfo.a, or -2 when typeInfo is null, so the switches above never dereference a
     * null typeInfo.
     */
    public int getDangerType() {
        DangerTypeInfo typeInfo = this.typeInfo;
        return typeInfo != null ? typeInfo.a : -2;
    }

    @Override
    public String toString() {
        // Ends with the label from getRiskLabel instead of the stored riskName field, so an
        // unknown type prints an empty name.
        return VpnUtils.newBuilderWith("[dangerTypeInfo:")
                .append(this.typeInfo).append(", ssid:")
                .append(this.ssid).append(", bssid:")
                .append(this.bssid).append(", mac:")
                .append(this.mac).append(", longitude:")
                .append(this.longitude).append(", latitude:")
                .append(this.latitude).append(", riskName:")
                .append(this.getRiskLabel()).append("]").toString();
    }
}
