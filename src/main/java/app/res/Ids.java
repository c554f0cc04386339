/*
 * Re-exports three view ids from R, for lookups such as findViewById.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * id resources of the H5 container and web view (app R).
 */
public final class Ids {
    public static final int background = R.id.background;
    public static final int container = R.id.container;
    public static final int cancel = R.id.cancel;

    private Ids() {
    }
}
