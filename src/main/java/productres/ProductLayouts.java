/*
 * Re-exposes thirteen app layout ids under their R names for the views in this package. It has
 * only static fields, and the private constructor blocks instances.
 */
package productres;

import com.tencent.ioa.R;

/**
 * layout resources of the data-bound views (app R).
 */
public final class ProductLayouts {
    /**
     * Two diagnosis fragment layouts, a plain one and an ngn one, each with its own id.
     */
    public static final int fragment_diagnosis = R.layout.fragment_diagnosis;
    public static final int fragment_ngn_diagnosis = R.layout.fragment_ngn_diagnosis;
    public static final int fragment_titlebar_and_refresh = R.layout.fragment_titlebar_and_refresh;
    /**
     * Two separate dialog layouts; layout_main_dialog also appears in res.LayoutResources, and
     * both fields read the same R entry.
     */
    public static final int layout_dialog = R.layout.layout_dialog;
    public static final int layout_main_dialog = R.layout.layout_main_dialog;
    /**
     * Reusable view layouts follow, named for what they hold: coloured text, switches, text lines,
     * errors, empty states and lists.
     */
    public static final int view_color_text = R.layout.view_color_text;
    public static final int view_diagnosis_cell = R.layout.view_diagnosis_cell;
    public static final int view_double_line_switch = R.layout.view_double_line_switch;
    public static final int view_double_line_switch_and_single_line_text = R.layout.view_double_line_switch_and_single_line_text;
    public static final int view_double_line_text = R.layout.view_double_line_text;
    public static final int view_error = R.layout.view_error;
    public static final int view_no_data = R.layout.view_no_data;
    public static final int view_swipe_refresh_and_recycler = R.layout.view_swipe_refresh_and_recycler;

    private ProductLayouts() {
    }
}
