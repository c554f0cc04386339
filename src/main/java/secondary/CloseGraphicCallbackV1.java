/*
 * Listens for login results, acts only on step 106, then unregisters itself, clears the cached
 * gesture on success and forwards the outcome to SecondaryPwdManager.
 */
package secondary;

import android.os.Bundle;

import app.log.LogWrapper;
import app.login.LoginManager;
import app.login5.LoginCache;

/**
 * Result of closing the gesture through the V1 login (step 106): on success the local gesture is
 * dropped and the lock turned off. Reported as type 4.
 */
public class CloseGraphicCallbackV1 implements LoginManager.LoginSuccessCallback {
    public final SecondaryPwdManager manager;

    public CloseGraphicCallbackV1(SecondaryPwdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Bundle data) {
        // Results of other steps pass through untouched, and the callback stays registered for the
        // result it waits for.
        if (data.getInt("key_secondary_request_step") != 106) {
            return;
        }
        // Unregistering before handling makes this a one-shot listener for step 106.
        unregister();
        int result = data.getInt("key_secondary_request_result");
        LogWrapper.info("MUM_SecondaryManager", "closeGraphicLock result: " + result);
        if (result == 0) {
            LoginCache cache = LoginCache.LoginCacheHolder.instance;
            cache.setGraphicData("");
            cache.setGraphicLockEnabled(false);
        }
        // A request result of 0 is passed on as 0; any other code collapses to 1.
        manager.notifyCloseResult(4, result == 0 ? 0 : 1);
    }

    /** Stops listening to the login manager it was registered with. */
    protected void unregister() {
        app.login2.LoginManager.LoginManagerHolder.instance.unregisterSecondaryCallback2(this);
    }
}
