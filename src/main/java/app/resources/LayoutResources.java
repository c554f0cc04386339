/*
 * Re-exports R.layout ids for three fragment screens and five reusable view layouts as constants.
 * A caller inflates them with a LayoutInflater. The view_ ids cover a diagnosis cell, a color text
 * view, and switch and text rows in single- and double-line forms.
 */
package app.resources;

import com.tencent.ioa.R;

/**
 * layout resources of the native screens (app R).
 */
public final class LayoutResources {
    public static final int fragment_diagnosis = R.layout.fragment_diagnosis;
    public static final int fragment_flash = R.layout.fragment_flash;
    public static final int fragment_ngn_diagnosis = R.layout.fragment_ngn_diagnosis;
    public static final int view_color_text = R.layout.view_color_text;
    public static final int view_diagnosis_cell = R.layout.view_diagnosis_cell;
    public static final int view_double_line_switch = R.layout.view_double_line_switch;
    public static final int view_double_line_switch_and_single_line_text = R.layout.view_double_line_switch_and_single_line_text;
    public static final int view_double_line_text = R.layout.view_double_line_text;

    private LayoutResources() {
    }
}
