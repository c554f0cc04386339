/*
 * Re-exports the input backgrounds and the pass icons as R drawable ids. Each pair holds a normal
 * and an error variant, or a pass and a not-pass variant.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * drawable resources of the password rules (app R).
 */
public final class DrawableRes2 {
    public static final int corner_input_background = R.drawable.corner_input_background;
    public static final int corner_input_error_background = R.drawable.corner_input_error_background;
    public static final int ic_not_pass = R.drawable.ic_not_pass;
    public static final int ic_pass = R.drawable.ic_pass;

    private DrawableRes2() {
    }
}
