/*
 * Keeps track of which activity is in front and passes lifecycle events to one ActivityCallback.
 * Only resume, destroy, background and foreground do anything; the other hooks are empty.
 * Activities are matched by simple class name, so two classes with the same simple name in
 * different packages count as the same activity.
 */
package app.monitor;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.scene.ActivityLifecycleListener;

public class ActivityTracker implements ActivityLifecycleListener {
    public final ActivityCallback callback;
    public String currentActivity = null;

    public ActivityTracker(final ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBackground() {
        callback.onBackground();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * The name is cleared only when the destroyed activity matches the current one. The callback
     * runs either way: it gets null after the current activity goes, or the unchanged name when
     * some other activity was destroyed.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (TextUtils.equals(activity.getClass().getSimpleName(), currentActivity)) {
            currentActivity = null;
        }
        callback.onActivityChanged(currentActivity);
    }


    @Override
    public void onForeground() {
        callback.onForeground();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {
    }

    /**
     * The resumed activity becomes the current one, named by its simple class name.
     */
    @Override
    public void onResume(Activity activity) {
        currentActivity = activity.getClass().getSimpleName();
        callback.onActivityChanged(currentActivity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
