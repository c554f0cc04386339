/*
 * Re-exposes two app layout ids, a sheet item and a custom loading view; the class cannot be
 * instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * layout resources of the H5 container and web view (app R).
 */
public final class Layouts {
    public static final int layout_sheet_item = R.layout.layout_sheet_item;
    public static final int layout_custom_loading = R.layout.layout_custom_loading;

    private Layouts() {
    }
}
