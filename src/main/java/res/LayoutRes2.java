/*
 * Re-exposes three app layout ids, for the container activity, the permissions activity and the
 * error view; the class cannot be instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * layout resources of the H5 container and web view (app R).
 */
public final class LayoutRes2 {
    public static final int activity_container = R.layout.activity_container;
    public static final int activity_permissions = R.layout.activity_permissions;
    public static final int layout_h5_err_view = R.layout.layout_h5_err_view;

    private LayoutRes2() {
    }
}
