/*
 * Black-list app risk: passes appLabel as the software name, so the inherited appName equals
 * appLabel, and copies versionName into the inherited appVersion too.
 */
package app.bean;

/**
 * An installed app of the company's black list found by the black-list scan (type 4).
 */
public class BlackAppRisk extends AppRisk {
    public String appLabel;
    public String versionName;

    public BlackAppRisk(String riskKey, int scanType, int riskLevel, String info, String desc, int iconRes, String advice,
                        String buttonText, SolveWay riskSolveWay, String packageName, String appLabel, String versionName) {
        super(riskKey, scanType, riskLevel, info, desc, iconRes, advice, buttonText, riskSolveWay, appLabel, packageName);
        this.appLabel = appLabel;
        this.versionName = versionName;
        this.appVersion = versionName;
    }
}
