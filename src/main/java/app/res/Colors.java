/*
 * Re-exports two R colour ids; each value is exactly the R id.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * color resources of the H5 container and web view (app R).
 */
public final class Colors {
    public static final int gray_font_dark = R.color.gray_font_dark;
    public static final int black = R.color.black;

    private Colors() {
    }
}
