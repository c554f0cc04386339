/*
 * Holds one shared callback that closes that activity type on resume, and DefaultHolder.INSTANCE
 * is the ready-made holder.
 */
package app.lifecycle;

import app.activity.ActivityCallback;

public class LifecycleHolder {
    public LifecycleHolder(FeiShuActivityCloser closer) {}
    public ActivityCallback lifecycleCallback = new FeiShuActivityCloser(this);

    public interface DefaultHolder {
        LifecycleHolder INSTANCE = new LifecycleHolder(null);
    }
}
