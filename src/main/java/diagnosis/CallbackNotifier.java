/*
 * Hands its fixed message to the observer's callback when run; if that callback is null, the
 * message is dropped.
 */
package diagnosis;

import app.util2.ValueCallback2;

public class CallbackNotifier implements Runnable {

    public final NgnLogObserver owner;
    public final String message;

    public CallbackNotifier(NgnLogObserver p1, String s) {
        this.owner = p1;
        this.message = s;
    }

    @Override
    public void run() {
        ValueCallback2 cb = owner.callback;
        if (cb != null) {
            cb.onValue(this.message);
        }
    }
}
