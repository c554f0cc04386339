/*
 * Gathers the app's R colour ids used by the H5 code in one class. The private constructor keeps
 * it from being instantiated.
 */
package h5lib;

import com.tencent.ioa.R;

/**
 * color resources of the H5 container and web view (app R).
 */
public final class ColorRes2 {
    public static final int color_toolbar_bg = R.color.color_toolbar_bg;
    public static final int color_bottom_bar = R.color.color_bottom_bar;
    public static final int color_indicator = R.color.color_indicator;

    private ColorRes2() {
    }
}
