/*
 * Re-exposes three app colour ids, for the risk, safe and scan states, under their R names; the
 * class cannot be instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * colours of the MTD pages (app R).
 */
public final class ColorRes2 {
    public static final int sub_color_risk = R.color.sub_color_risk;
    public static final int sub_color_safe = R.color.sub_color_safe;
    public static final int sub_color_scan = R.color.sub_color_scan;

    private ColorRes2() {
    }
}
