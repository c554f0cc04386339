/*
 * A callback contract for each activity lifecycle step, each taking the Activity, plus
 * onForeground and onBackground, which take no activity.
 */
package app.scene;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPostCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onForeground();

    void onBackground();
}
