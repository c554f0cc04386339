/*
 * Lets a permission flow insert an extra screen: shouldGuide shows that screen, onGuideFinish
 * passes on its result, and the listener given to setCallback hears when the user is done.
 */
package app.permission.api;

import android.app.Activity;

/**
 * A guide shown on top of a permission request (e.g. to turn on the location switch), which tells
 * its listener when the user is done.
 */
public interface PermissionGuide {

    /**
     * Shows the guide when it is needed; true when shown.
     */
    boolean shouldGuide(Activity activity);

    /**
     * The result of the screen that the guide opened.
     */
    void onGuideFinish(Activity activity, int result);

    void setCallback(GuideListener callback);

    interface GuideListener {
        void onGuideFinished();
    }
}
