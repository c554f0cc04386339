/*
 * Copies four drawable ids from R into constants, so removing one of those drawables breaks the
 * build here. The class is not meant to be instantiated.
 */
package app.module;

import com.tencent.ioa.R;

/**
 * drawable resources of the threat scans (app R): the risk-level icons.
 */
public final class DrawableResIds {
    public static final int ic_banned_app = R.drawable.ic_banned_app;
    public static final int ic_high = R.drawable.ic_high;
    public static final int ic_low = R.drawable.ic_low;
    public static final int ic_middle = R.drawable.ic_middle;

    private DrawableResIds() {
    }
}
