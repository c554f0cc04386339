/*
 * Re-exports the app style id of the main-fragment verify dialog.
 */
package res;

import com.tencent.ioa.R;

/**
 * style resources (app R).
 */
public final class StyleResources {
    public static final int MainFragVerifyDialog = R.style.MainFragVerifyDialog;

    private StyleResources() {
    }
}
