/*
 * Re-exposes the app view id dialog_btn_layout; the class cannot be instantiated.
 */
package productlib;

import com.tencent.ioa.R;

/**
 * id resources of the uem_framework product bindings (app R).
 */
public final class IdRes2 {
    public static final int dialog_btn_layout = R.id.dialog_btn_layout;

    private IdRes2() {
    }
}
