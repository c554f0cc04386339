/*
 * Risk record for an installed app: it fills the inherited appName from softwareName and adds the
 * package name to the common RiskInfo fields.
 */
package app.bean;

import risk.info.RiskInfo;

/**
 * A risky installed app found by the app scan (type 1).
 */
public class AppRisk extends RiskInfo {
    public String packageName;

    public AppRisk(String riskKey, int scanType, int riskLevel, String info, String desc, int iconRes, String advice,
                   String buttonText, SolveWay riskSolveWay, String softwareName, String packageName) {
        super(riskKey, scanType, riskLevel, info, desc, iconRes, advice, buttonText, riskSolveWay);
        // appName lives in RiskInfo; it is set after super() because the parent constructor takes
        // no app name.
        this.appName = softwareName;
        this.packageName = packageName;
    }
}
