/*
 * Tracks the top activity and a foreground flag from the lifecycle callbacks. The top activity is
 * held through a WeakReference, so this tracker never keeps a destroyed activity alive. Callers
 * read getTopActivity or getContext, and isForeground follows a count of started-but-not-stopped
 * activities. Every resume also reports the activity to SceneTracker.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tmf.android.application.ContextHolder;

import app.scene.SceneTracker;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of the app through the lifecycle callbacks: the one on top and whether
 * any is started (the app is in the foreground).
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Interface fields are implicitly public static final, so the single instance is created on
     * first access. The other holder interfaces only alias it, which means every holder yields the
     * same object.
     */
    public interface InstanceHolder {
        ActivityStack INSTANCE = new ActivityStack();
        ActivityStack instance = INSTANCE;
    }

    public interface ActivityStackHolder {
        ActivityStack INSTANCE = InstanceHolder.INSTANCE;
        ActivityStack instance = InstanceHolder.INSTANCE;
    }

    public interface Holder {
        ActivityStack INSTANCE = InstanceHolder.INSTANCE;
        ActivityStack instance = InstanceHolder.INSTANCE;
    }

    public interface StackHolder {
        ActivityStack INSTANCE = InstanceHolder.INSTANCE;
    }

    /** The activity created or resumed last, until it is destroyed. */
    public volatile WeakReference<Activity> weakTop;
    /** True while at least one activity is started. */
    public volatile boolean isForeground;
    /**
     * Not volatile: it is changed only in the start and stop callbacks, which the platform
     * delivers on the main thread. For example, A starts (1, foreground), B starts (2), A stops
     * (1, still foreground), B stops (0, background).
     */
    private int started;

    public Activity getTopActivity() {
        // The field is read once into a local so that a concurrent reset to null between the check
        // and get() cannot cause a NullPointerException.
        WeakReference<Activity> ref = weakTop;
        return ref == null ? null : ref.get();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /** The top activity, else the application context. */
    public Context getContext() {
        Activity top = getTopActivity();
        return top != null ? top : ContextHolder.b;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both creation and resume set the top, so a newly created activity counts as top even
        // before it resumes.
        weakTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        isForeground = ++started > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        weakTop = new WeakReference<>(activity);
        SceneTracker.INSTANCE.updateActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        isForeground = --started > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, and clears only when the destroyed activity is still the top;
        // destroying an activity in the background leaves the current top unchanged.
        if (getTopActivity() == activity) {
            weakTop = null;
        }
    }
}
