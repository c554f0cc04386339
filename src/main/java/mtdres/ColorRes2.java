/*
 * Mirrors one app colour id in this package; the private constructor prevents instances.
 */
package mtdres;

import com.tencent.ioa.R;

/**
 * colours of the system-risk page (app R).
 */
public final class ColorRes2 {
    public static final int sub_color_scan = R.color.sub_color_scan;

    private ColorRes2() {
    }
}
