/*
 * Fans the platform's lifecycle events out to the registered ActivityCallback listeners. It adds
 * app-level events on top: foreground when the started count goes from 0 to 1, background when it
 * returns to 0, and a change when a different activity resumes.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's activity lifecycle callbacks: hands each event to the registered listeners and works
 * out foreground and background from the number of started activities.
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * A copy-on-write list, so listeners can be added or removed while a callback loop runs; each
     * loop walks a snapshot.
     */
    public final List<ActivityCallback> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private Activity top;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        for (ActivityCallback listener : listeners) {
            listener.onActivityStarted(activity);
            // Each listener first gets onActivityStarted and then onAppForeground; the foreground
            // event fires only on the first start after the count was zero.
            if (startedCount == 1) {
                listener.onAppForeground(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Uses reference comparison, so resuming the same activity again, for example after a
        // dialog, fires no change event.
        boolean changed = top != activity;
        top = activity;
        for (ActivityCallback listener : listeners) {
            listener.onActivityResumed(activity);
            if (changed) {
                listener.onActivityChanged(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityCallback listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so an unmatched stop can never make the count negative.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            for (ActivityCallback listener : listeners) {
                listener.onAppBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the strong reference so this manager does not keep a destroyed activity in memory.
        if (top == activity) {
            top = null;
        }
        for (ActivityCallback listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
