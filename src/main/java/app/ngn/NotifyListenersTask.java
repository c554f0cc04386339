/*
 * Delivers one connection-state change to every non-null listener registered on NgnService,
 * reading the list size again on each pass.
 */
package app.ngn;

import app.store.ConnectionState;

public class NotifyListenersTask implements Runnable {
    public final NgnService service;
    public final ConnectionState state;

    public NotifyListenersTask(NgnService service, ConnectionState state) {
        this.service = service;
        this.state = state;
    }

    @Override
    public void run() {
        if (service.listeners.size() > 0) {
            for (int i = 0; i < service.listeners.size(); i++) {
                NgnService.NgnEventListener listener = service.listeners.get(i);
                if (listener != null) {
                    listener.onConnectStateChanged(state);
                }
            }
        }
    }
}
