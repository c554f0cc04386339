/*
 * Sorts a list of RiskInfo in place. Higher riskLevel comes first, and within one level lower
 * score comes first. For example, level 3 precedes level 2, and at equal level a score of 5
 * precedes 8.
 */
package app.sort;

import risk.info.RiskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemSorter {
    public static void sortItems(ArrayList<RiskInfo> itemList) {
        // Lists with zero or one element are returned unchanged without calling sort.
        if (itemList.size() > 1) {
            Collections.sort(itemList, new Comparator() {
                @Override
                public int compare(Object obj, Object obj2) {
                    RiskInfo itemLevel = (RiskInfo) obj;
                    RiskInfo itemSize = (RiskInfo) obj2;
                    if (itemLevel.riskLevel == itemSize.riskLevel && itemLevel.score == itemSize.score) {
                        return 0;
                    }
                    // Equal level with equal score was handled above, so at equal level this
                    // returns -1 only when obj's score is smaller.
                    return (itemLevel.riskLevel > itemSize.riskLevel || (itemLevel.riskLevel >= itemSize.riskLevel && itemLevel.score <= itemSize.score)) ? -1 : 1;
                }
            });
        }
    }
}
