/*
 * Exposes the small notification icon id from the app's R class.
 */
package commonres;

import com.tencent.ioa.R;

/**
 * drawable resources of the notifications (app R).
 */
public final class DrawableRes2 {
    public static final int ic_notification_small = R.drawable.ic_notification_small;

    private DrawableRes2() {
    }
}
