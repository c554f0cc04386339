/*
 * Unwraps context wrappers until it reaches an Activity.
 */
package contextutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a (wrapped) context.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * The Activity that context is or wraps, or null (an application context).
     */
    public static Activity toActivity(Context context) {
        // Each step moves to the base context, and a context that is not a wrapper ends the loop
        // with null. A null context fails the instanceof test and also yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
