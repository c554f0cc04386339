/*
 * On each return to the foreground, posts an OpenAppTask on the DiagnosisManager's handler to run
 * 5 seconds later.
 */
package app.ngn;

import android.app.Activity;

import app.activity.ActivityCallback;

/**
 * Schedules the open-app check 5 s after the app comes to the foreground.
 */
public class AppLifecycleCallbacks implements ActivityCallback {

    public final DiagnosisManager dm;

    public AppLifecycleCallbacks(DiagnosisManager dm) {
        this.dm = dm;
    }

    @Override
    public void onAppForeground(Activity activity) {
        // Every foreground event posts a new task, and tasks already pending are not removed.
        dm.handler.postDelayed(new OpenAppTask(dm), 5000);
    }
}
