/*
 * Receives the result of one permission request and only logs it under the privacy tag.
 */
package privacy.channel;

import app.log.LogWrapper;

/**
 * The answer to the storage permission asked for once the user agreed to the privacy policy.
 * The privacy page goes on whatever the answer; it is logged for the privacy audit.
 */
public class PermissionCallback implements app.permission.api.PermissionCallback {
    public final PrivacyChannelHandler handler;

    public PermissionCallback(PrivacyChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(String permission, int result) {
        // Only the permission name and the raw result code are logged and nothing else changes, so
        // every result lets the flow go on.
        LogWrapper.info("Main_PermHandler", "[privacy_protection] pure request0 result: " + permission + " = " + result);
    }
}
