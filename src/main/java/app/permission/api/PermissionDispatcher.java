/*
 * Holds the process-wide dispatcher and passes the grant result of a request on to whichever
 * callback is set at that moment.
 */
package app.permission.api;

import android.content.pm.PackageManager;

/**
 * Hands the result of the pending permission request to its callback; view is the host that
 * shows the request's tip.
 */
public class PermissionDispatcher {
    public static volatile PermissionDispatcher instance;

    public PermissionCallback callback;
    public PermissionView view;

    /** The first grant result counts; none at all counts as denied. */
    public void dispatchResult(String permission, int[] grantResults) {
        // Reading callback once means a change between the null check and the call cannot end in a
        // call on null; for example, results {GRANTED, DENIED} report GRANTED.
        PermissionCallback target = callback;
        if (target != null) {
            int result = grantResults != null && grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            target.onResult(permission, result);
        }
    }
}
