/*
 * Callback interface with empty defaults, so each listener overrides only the events it needs.
 * AppActivityManager forwards the activity events, fires onAppForeground and onAppBackground from
 * its count of started activities, and fires onActivityChanged when a different activity resumes.
 */
package app.activity;

import android.app.Activity;

/**
 * App-state listener (FrameworkApplication.regAppStateListener): activity events and the app
 * going to the foreground or background. Each method does nothing unless overridden.
 */
public interface ActivityCallback {

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    /** Another activity came to the top. */
    default void onActivityChanged(Activity activity) {
    }

    /** The first activity started: the app is visible. */
    default void onAppForeground(Activity activity) {
    }

    /** The last started activity stopped: the app is in the background. */
    default void onAppBackground(Activity activity) {
    }
}
