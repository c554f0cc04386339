/*
 * Schedules the dispatcher's resubmission of failed or waiting downloads once a connected network
 * is reported.
 */
package download;

import androidx.lifecycle.Observer;

import app.packages.WifiStateEvent;

public class NetworkObserver2 implements Observer<WifiStateEvent> {
    public final DownloadDispatcher dispatcher;

    public NetworkObserver2(DownloadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onChanged(WifiStateEvent netInfo) {
        if (netInfo != null && netInfo.connected && netInfo.networkType != -1) {
            // Dropping the pending message first means a burst of events yields one pass, 5
            // seconds after the last one.
            dispatcher.handler.removeMessages(500);
            dispatcher.handler.sendMessageDelayed(dispatcher.handler.obtainMessage(500), 5000);
        }
    }
}
