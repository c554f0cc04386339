/*
 * Starts as a one-entry list holding ScanConfig.create(2); the controller is not read.
 */
package norvavik;

import com.tencent.temm.mtd.ui.net.NorvaVikController;

import java.util.ArrayList;

import scanmodel.ScanConfig;

public class RiskItemList extends ArrayList<ScanConfig> {
    /**
     * 创建展示列表
     */
    public RiskItemList(NorvaVikController controller) {
        add(ScanConfig.create(2));
    }
}
