/*
 * Re-exposes four app colour ids under their R names so this package need not import R; the
 * private constructor blocks instances.
 */
package res;

import com.tencent.ioa.R;

/**
 * colour resources (app R).
 */
public final class ColorResources {
    public static final int color_green = R.color.color_green;
    public static final int color_red = R.color.color_red;
    public static final int sdp_main_color_black_60 = R.color.sdp_main_color_black_60;
    public static final int white = R.color.white;

    private ColorResources() {
    }
}
