/*
 * Re-exports the close_account R.string id as a constant for main-screen code.
 */
package app.res2;

import com.tencent.ioa.R;

/**
 * string resources of the main screens (app R).
 */
public final class MainStringRes {
    public static final int close_account = R.string.close_account;

    private MainStringRes() {
    }
}
