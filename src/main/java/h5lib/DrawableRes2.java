/*
 * Gathers the app's R drawable ids for the H5 toolbar icons in one holder. The private constructor
 * keeps it from being instantiated.
 */
package h5lib;

import com.tencent.ioa.R;

/**
 * drawable resources of the H5 container and web view (app R).
 */
public final class DrawableRes2 {
    public static final int ic_close_dark = R.drawable.ic_close_dark;
    public static final int ic_more_dark = R.drawable.ic_more_dark;
    public static final int icon_back = R.drawable.icon_back;
    public static final int icon_forward = R.drawable.icon_forward;

    private DrawableRes2() {
    }
}
