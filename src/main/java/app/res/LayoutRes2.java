/*
 * Re-exports the bottom dialog layout id from R.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * layout resources of the H5 container and web view (app R).
 */
public final class LayoutRes2 {
    public static final int layout_bottom_dialog = R.layout.layout_bottom_dialog;

    private LayoutRes2() {
    }
}
