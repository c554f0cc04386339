/*
 * Re-exports three R.dimen ids for list item and title bar heights. Callers resolve them to pixels
 * through Resources before use.
 */
package app.resources;

import com.tencent.ioa.R;

/**
 * dimension resources (app R).
 */
public final class DimensionResources {
    public static final int diagnose_list_item_height = R.dimen.diagnose_list_item_height;
    public static final int sdp_list_item_height = R.dimen.sdp_list_item_height;
    public static final int sdp_title_bar_height = R.dimen.sdp_title_bar_height;

    private DimensionResources() {
    }
}
