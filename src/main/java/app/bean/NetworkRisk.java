/*
 * Network risk record: the common RiskInfo fields plus the BSSID of the Wi-Fi access point it
 * concerns.
 */
package app.bean;

import risk.info.RiskInfo;

/**
 * A risk of the connected Wi-Fi found by the network scan (type 2).
 */
public class NetworkRisk extends RiskInfo {
    public String bssid;

    public NetworkRisk(String riskKey, int scanType, int riskLevel, String info, String desc, int iconRes, String advice,
                       String buttonText, SolveWay riskSolveWay, String bssid) {
        super(riskKey, scanType, riskLevel, info, desc, iconRes, advice, buttonText, riskSolveWay);
        this.bssid = bssid;
    }
}
