/*
 * Re-exports four R.drawable ids as constants for view code: a card background, green and red
 * diagnose button backgrounds, and a back icon.
 */
package app.resources;

import com.tencent.ioa.R;

/**
 * drawable resources (app R).
 */
public final class DrawableResources {
    public static final int card_bg = R.drawable.card_bg;
    public static final int diagnose_green_btn_bg = R.drawable.diagnose_green_btn_bg;
    public static final int diagnose_red_btn_bg = R.drawable.diagnose_red_btn_bg;
    public static final int ic_back_dark = R.drawable.ic_back_dark;

    private DrawableResources() {
    }
}
