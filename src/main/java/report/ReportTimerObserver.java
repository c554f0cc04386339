/*
 * Single shared network observer: on each connected event it asks the report handler to run
 * message 1 after 15 seconds. Null or disconnected events are ignored, and send errors are
 * swallowed.
 */
package report;

import androidx.lifecycle.Observer;

import app.packages.WifiStateEvent;

public final class ReportTimerObserver implements Observer {
    public static final ReportTimerObserver instance = new ReportTimerObserver();

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        WifiStateEvent wifiStateEvent = (WifiStateEvent) obj;
        if (wifiStateEvent != null && wifiStateEvent.connected) {
            try {
                ReportSender.ReportHolder.instance.handler.sendEmptyMessageDelayed(1, 15000L);
            } catch (Exception ignored) {
            }
        }
    }
}
