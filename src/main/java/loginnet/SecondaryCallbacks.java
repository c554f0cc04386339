/*
 * Result handlers for secondary-password requests. GraphicCallback is registered with both login
 * managers and reacts only to the gesture-setting step. On that step it unregisters itself from
 * both, stores the gesture and enables the lock only on result 0, and reports type 2 to the
 * manager.
 */
package loginnet;

import android.os.Bundle;

import app.log.LogWrapper;
import app.login.LoginManager;
import app.login5.LoginCache;
import secondary.SecondaryPwdManager;

/**
 * Callbacks that the login managers call with the result of a secondary password request.
 */
public class SecondaryCallbacks {

    /**
     * Result of setting the gesture (step 102): on success the gesture is kept locally and the
     * lock turned on. Reported as type 2.
     */
    public static class GraphicCallback implements LoginManager.LoginSuccessCallback {
        public final SecondaryPwdManager manager;

        public GraphicCallback(SecondaryPwdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onSuccess(Bundle data) {
            // Other steps return early and leave the callback registered for a later step-102
            // result.
            if (data.getInt("key_secondary_request_step") != 102) {
                return;
            }
            // Unregistering from both managers before handling means a later step-102 result from
            // either one does not reach this callback again.
            app.login2.LoginManager.LoginManagerHolder.instance.unregisterSecondaryCallback2(this);
            app.login3.LoginManager.LoginManagerHolder.instance.unregisterSecondaryCallback3(this);
            int result = data.getInt("key_secondary_request_result");
            LogWrapper.info("MUM_SecondaryManager", "setGraphicLock result: " + result);
            if (result == 0) {
                LoginCache cache = LoginCache.LoginCacheHolder.instance;
                cache.setGraphicData(manager.graphicPwd);
                cache.setGraphicLockEnabled(true);
            }
            // Any nonzero result, such as 5, is reported as 1.
            manager.notifyCloseResult(2, result == 0 ? 0 : 1);
        }
    }
}
