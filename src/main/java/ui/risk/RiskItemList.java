package ui.risk;

import scanmodel.ScanConfig;

import com.tencent.temm.mtd.ui.system.SystemRiskController;

import java.util.ArrayList;

public class RiskItemList extends ArrayList<ScanConfig> {
    public RiskItemList(SystemRiskController controller) {
        super();

        // The list always starts with the single entry ScanConfig.create(3).
        this.add(ScanConfig.create(3));
    }
}
