/*
 * Re-exports three app color ids: the primary color, the bottom bar color and the indicator color.
 */
package res;

import com.tencent.ioa.R;

/**
 * color resources of the H5 container and web view (app R).
 */
public final class ThemeRes {
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int color_bottom_bar = R.color.color_bottom_bar;
    public static final int color_indicator = R.color.color_indicator;

    private ThemeRes() {
    }
}
