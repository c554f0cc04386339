/*
 * Re-exposes the app style id CommonDialog for building dialogs; the class cannot be instantiated.
 */
package productres;

import com.tencent.ioa.R;

/**
 * Style resources of the shared dialogs (app R).
 */
public final class StyleRes2 {
    public static final int CommonDialog = R.style.CommonDialog;

    private StyleRes2() {
    }
}
