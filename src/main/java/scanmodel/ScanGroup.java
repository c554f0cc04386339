/*
 * Serializable holder for the result of one scan type; removeRisk drops the findings of one
 * package from it.
 */
package scanmodel;

import java.io.Serializable;
import java.util.List;

import risk.info.RiskInfo;

/**
 * The result of one scan type: its risks and their highest level (0 = safe).
 */
public class ScanGroup implements Serializable {
    public int id;
    public int type;
    public String name;
    public int riskLevel;
    public List<RiskInfo> risks;

    public ScanGroup(int id, int type, String name, int riskLevel, List<RiskInfo> risks) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.riskLevel = riskLevel;
        this.risks = risks;
    }

    /**
     * Drops the app or black-listed-app risks of the package; true when one was dropped.
     */
    public boolean removeRisk(String packageName) {
        boolean removed = false;
        // A null list removes nothing and returns false.
        if (risks != null) {
            // Walks backwards so that removing at i does not shift the indexes still to be
            // visited.
            for (int i = risks.size() - 1; i >= 0; i--) {
                RiskInfo risk = risks.get(i);
                // Both app and black-listed-app risks of the package match, so one call can drop
                // several entries; riskLevel is not recalculated here, and packageName must be
                // non-null because equals is called on it.
                if (risk instanceof app.bean.AppRisk && packageName.equals(((app.bean.AppRisk) risk).packageName)
                        || risk instanceof app.bean.BlackAppRisk && packageName.equals(((app.bean.BlackAppRisk) risk).packageName)) {
                    risks.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }
}
