/*
 * Declares one method that takes any number of scan groups and one that returns a list of
 * AppRiskInfo.
 */
package mtd.scan;

import app.risk.AppRiskInfo;
import scanmodel.ScanGroup;

import java.util.List;

public interface ScanListener {

    void report(ScanGroup...scanGroups);

    List<AppRiskInfo> getListeners();
}
