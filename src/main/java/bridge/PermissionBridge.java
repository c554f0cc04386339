/*
 * Screenless callers go through the requester, which reads the volatile listener and either
 * forwards the request or answers refusal at once. The listener can be replaced or cleared at any
 * time, and the single instance comes from a holder interface.
 */
package bridge;

import callback.PermissionCallbackListener;

/**
 * Lets code without a screen (the Wi-Fi scan) ask for the location permission: the request goes
 * to the listener a module set, which shows it on the current screen.
 */
public class PermissionBridge {

    public interface Holder {
        PermissionBridge instance = new PermissionBridge();
    }

    /** Answers the requests; set by LocationPermissionModule. */
    public volatile PermissionCallbackListener listener;

    public final Requester requester = new Requester();

    public class Requester {
        /** Hands the request to the listener; without one the request is refused (1). */
        public void request(PermissionCallbackListener.PermissionListener permissionListener) {
            // Read once into a local, so a listener cleared between the check and the call cannot
            // cause a null dereference.
            PermissionCallbackListener current = listener;
            if (current == null) {
                permissionListener.onPermissionResult(1);
            } else {
                current.onPermissionRequest(permissionListener);
            }
        }
    }
}
