/*
 * Holds its activity only weakly, so isAlive turns false once the activity is collected or starts
 * finishing.
 */
package bridge;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity that shows the page a JS API answers.
 */
public class JsApiHost {

    private final WeakReference<Activity> activity;

    public JsApiHost(Activity activity) {
        // A weak reference does not keep a destroyed activity in memory.
        this.activity = new WeakReference<>(activity);
    }

    /**
     * True while the activity exists and is not finishing.
     */
    public boolean isAlive() {
        Activity host = activity.get();
        return host != null && !host.isFinishing();
    }
}
