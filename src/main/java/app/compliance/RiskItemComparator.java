package app.compliance;

import risk.info.RiskInfo;

import java.util.Comparator;

/**
 * 按风险等级排序，等级相同时按扫描类型排序
 */
public class RiskItemComparator implements Comparator {
    /**
     * The service argument is not kept.
     */
    public RiskItemComparator(ComplianceService service) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        RiskInfo r1 = (RiskInfo) o1;
        RiskInfo r2 = (RiskInfo) o2;
        // Sorts higher riskLevel first. At equal levels, lower scanType comes first, e.g. level 3
        // before level 2. Equal items compare as 0, as the Comparator contract needs.
        if (r1.riskLevel == r2.riskLevel && r1.scanType == r2.scanType) {
            return 0;
        }
        if (r1.riskLevel > r2.riskLevel || (r1.riskLevel == r2.riskLevel && r1.scanType <= r2.scanType)) {
            return -1;
        }
        return 1;
    }
}
