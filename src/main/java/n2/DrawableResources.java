/*
 * Re-exposes the single app drawable id set_select_icon; the class holds no state and cannot be
 * instantiated.
 */
package n2;

import com.tencent.ioa.R;

/**
 * drawable resources of the switch-line page (app R).
 */
public final class DrawableResources {
    public static final int set_select_icon = R.drawable.set_select_icon;

    private DrawableResources() {
    }
}
