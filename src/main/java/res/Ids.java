/*
 * Re-exposes the single app view id item; the class cannot be instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * id resources of the H5 container and web view (app R).
 */
public final class Ids {
    public static final int item = R.id.item;

    private Ids() {
    }
}
