/*
 * Each request carries its own PermissionListener, so the answer reaches the caller that asked.
 * When no implementation is set, PermissionBridge answers with 1 itself.
 */
package callback;

/**
 * Answers a permission request made through PermissionBridge (LocationPermissionModule shows the
 * fine-location request).
 */
public interface PermissionCallbackListener {

    void onPermissionRequest(PermissionListener listener);

    /**
     * Receives the outcome: 0 granted, 1 refused.
     */
    interface PermissionListener {
        void onPermissionResult(int result);
    }
}
