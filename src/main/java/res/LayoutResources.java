/*
 * Re-exposes eight app layout ids under their R names; the private constructor means there are no
 * instances.
 */
package res;

import com.tencent.ioa.R;

/**
 * layout resources (app R).
 */
public final class LayoutResources {
    /**
     * Several of these also appear in productres.ProductLayouts; both copy the same R entries, so
     * either class can be used.
     */
    public static final int layout_main_dialog = R.layout.layout_main_dialog;
    public static final int fragment_titlebar_and_refresh = R.layout.fragment_titlebar_and_refresh;
    public static final int view_double_line_switch = R.layout.view_double_line_switch;
    public static final int view_double_line_text = R.layout.view_double_line_text;
    public static final int view_error = R.layout.view_error;
    public static final int view_no_data = R.layout.view_no_data;
    public static final int view_swipe_refresh_and_recycler = R.layout.view_swipe_refresh_and_recycler;
    /**
     * main_activity appears only in this class.
     */
    public static final int main_activity = R.layout.main_activity;

    private LayoutResources() {
    }
}
