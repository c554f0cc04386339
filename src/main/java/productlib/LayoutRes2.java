/*
 * Re-exposes three app layout ids under their R names, two for dialogs and one for a title bar;
 * the class has no instances.
 */
package productlib;

import com.tencent.ioa.R;

/**
 * layout resources of the uem_framework product bindings (app R).
 */
public final class LayoutRes2 {
    public static final int dialog_simple = R.layout.dialog_simple;
    public static final int layout_common_dialog = R.layout.layout_common_dialog;
    public static final int view_title_bar = R.layout.view_title_bar;

    private LayoutRes2() {
    }
}
