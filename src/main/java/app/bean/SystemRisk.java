/*
 * System risk record that adds nothing to RiskInfo; the subtype itself tells it apart from app and
 * network risks.
 */
package app.bean;

import risk.info.RiskInfo;

/**
 * A risk of the device's system found by the system scan (type 3).
 */
public class SystemRisk extends RiskInfo {

    public SystemRisk(String riskKey, int scanType, int riskLevel, String info, String desc, int iconRes, String advice,
                      String buttonText, SolveWay riskSolveWay) {
        super(riskKey, scanType, riskLevel, info, desc, iconRes, advice, buttonText, riskSolveWay);
    }
}
