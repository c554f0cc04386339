/*
 * Re-exports the BottomDialog and DialogAnimation R.style ids as constants for code outside the
 * resource package.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * style resources of the H5 container and web view (app R).
 */
public final class Styles {
    public static final int BottomDialog = R.style.BottomDialog;
    public static final int DialogAnimation = R.style.DialogAnimation;

    private Styles() {
    }
}
