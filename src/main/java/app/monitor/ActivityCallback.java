/*
 * Callback for activity and app visibility changes: the current activity name, background and
 * foreground.
 */
package app.monitor;

public interface ActivityCallback {
    void onActivityChanged(String activity);

    void onBackground();

    void onForeground();
}
