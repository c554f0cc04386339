/*
 * Re-exports the single ic_goto drawable id from R.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * drawable resources (app R).
 */
public final class DrawableResources {
    public static final int ic_goto = R.drawable.ic_goto;

    private DrawableResources() {
    }
}
