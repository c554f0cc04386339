/*
 * Exposes the app's bottom dialog animation style id as a constant in this package.
 */
package theme;

import com.tencent.ioa.R;

/**
 * dialog window styles (app R).
 */
public final class DialogStyles {
    public static final int BottomDialogAnimation = R.style.BottomDialogAnimation;

    private DialogStyles() {
    }
}
