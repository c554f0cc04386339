/*
 * Re-exports six dimension ids from R. The values are resource ids, not sizes, and must be
 * resolved through a Context's Resources to give pixels.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * dimen resources of the H5 container and web view (app R).
 */
public final class Dimens {
    public static final int font_small = R.dimen.font_small;
    public static final int font_normal = R.dimen.font_normal;
    public static final int app_normal_margin = R.dimen.app_normal_margin;
    public static final int app_tiny_margin = R.dimen.app_tiny_margin;
    public static final int bottom_dialog_top_icon = R.dimen.bottom_dialog_top_icon;
    public static final int bottom_dialog_left_icon = R.dimen.bottom_dialog_left_icon;

    private Dimens() {
    }
}
