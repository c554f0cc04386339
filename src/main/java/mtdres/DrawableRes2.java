/*
 * Re-exposes the two app drawable ids header_risk_gradual_bg and header_safe_gradual_bg under
 * their R names; the class cannot be instantiated.
 */
package mtdres;

import com.tencent.ioa.R;

/**
 * drawables of the system-risk page (app R).
 */
public final class DrawableRes2 {
    public static final int header_risk_gradual_bg = R.drawable.header_risk_gradual_bg;
    public static final int header_safe_gradual_bg = R.drawable.header_safe_gradual_bg;

    private DrawableRes2() {
    }
}
