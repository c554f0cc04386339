/*
 * Re-exports two colour ids from the generated R class; the private constructor prevents
 * instances.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * colour resources (app R).
 */
public final class ColorResources {
    public static final int color_blue = R.color.color_blue;
    public static final int sdp_main_color_black = R.color.sdp_main_color_black;

    private ColorResources() {
    }
}
