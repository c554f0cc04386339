/*
 * Re-exposes, under their R names, the app layout ids of the three risk activities, the main
 * fragment and their list items; the class cannot be instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * layouts of the MTD pages (app R).
 */
public final class ResLayout {
    public static final int activity_app_risk = R.layout.activity_app_risk;
    public static final int activity_net_risk = R.layout.activity_net_risk;
    public static final int activity_system_risk = R.layout.activity_system_risk;
    public static final int fragment_mtd_main = R.layout.fragment_mtd_main;
    /**
     * List item layouts: the app header and safe items, then the main list's headers for the risk,
     * safe and scanning states, its category and item rows, and the net and system safe items.
     */
    public static final int item_app_header = R.layout.item_app_header;
    public static final int item_app_safe = R.layout.item_app_safe;
    public static final int item_main_has_risk_header = R.layout.item_main_has_risk_header;
    public static final int item_main_risk_category = R.layout.item_main_risk_category;
    public static final int item_main_risk_item = R.layout.item_main_risk_item;
    public static final int item_main_safe_header = R.layout.item_main_safe_header;
    public static final int item_main_scanning_header = R.layout.item_main_scanning_header;
    public static final int item_net_safe = R.layout.item_net_safe;
    public static final int item_system_safe = R.layout.item_system_safe;

    private ResLayout() {
    }
}
