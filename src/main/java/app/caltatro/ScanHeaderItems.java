/*
 * Builds the config list for a scan run: exactly one ScanConfig, made by ScanConfig.create(1).
 */
package app.caltatro;

import scanmodel.ScanConfig;
import com.tencent.temm.mtd.ui.app.ScanPresenter;

import java.util.ArrayList;

public class ScanHeaderItems extends ArrayList<ScanConfig> {
    public ScanHeaderItems(ScanPresenter task) {
            add(ScanConfig.create(1));
    }

}
