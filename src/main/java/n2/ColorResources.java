/*
 * Gives this package the two app colour ids it uses, under their R names; it has only static
 * fields and no instances.
 */
package n2;

import com.tencent.ioa.R;

/**
 * colour resources of the switch-line page (app R).
 */
public final class ColorResources {
    public static final int sdp_main_color_black = R.color.sdp_main_color_black;
    public static final int set_line_text_color = R.color.set_line_text_color;

    private ColorResources() {
    }
}
