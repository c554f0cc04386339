/*
 * Re-exports the app view id of the web container layout.
 */
package res;

import com.tencent.ioa.R;

/**
 * id resources of the H5 container and web view (app R).
 */
public final class ViewIds {
    public static final int web_container_layout = R.id.web_container_layout;

    private ViewIds() {
    }
}
