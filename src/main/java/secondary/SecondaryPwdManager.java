/*
 * Singleton holding the secondary password state shared by the gesture and fingerprint flows. The
 * fingerprint flag is stored in LoginCache's mmkv and mirrored in fingerSet, with
 * fingerStateLoaded telling whether the mirror has been filled; after refreshFingerState or
 * markFingerEnabled, isFingerSet answers from memory. Results fan out to two listener lists, each
 * guarded by its own lock and copied before the listeners are called.
 */
package secondary;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ISecondaryPwdService;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.biometricauth.api.AuthWrapperApi;

import java.util.ArrayList;
import java.util.List;

import app.log.LogWrapper;
import app.login5.LoginCache;
import loginnet.SecondaryCallbacks;

/**
 * State of the secondary password: the gesture attempts left, the gesture being set, the
 * fingerprint lock flag (kept in LoginCache) and the listeners that get the results.
 */
public class SecondaryPwdManager {
    private static final String TAG = "MUM_SecondaryManager";
    private static final String KEY_FINGER_ENABLED = "key_is_set_finger_lock";

    /**
     * Guards callbacks; code that adds or removes listeners is expected to hold it.
     */
    public final Object callbackLock = new Object();
    public final List<ISecondaryPwdService.SecondaryCallback> callbacks = new ArrayList<>();
    /**
     * Guards resultCallbacks, separately from callbackLock, so check and result notifications do
     * not block each other.
     */
    public final Object resultCallbackLock = new Object();
    public final List<ISecondaryPwdService.GraphicResultCallback> resultCallbacks = new ArrayList<>();
    public final SecondaryCallbacks.GraphicCallback graphicCallback = new SecondaryCallbacks.GraphicCallback(this);
    /**
     * Gesture tries left; starts at 5 and is put back to 5 by clear.
     */
    public int graphicRestCount = 5;
    /** Fingerprint failures allowed on the setup and check screens. */
    public int fingerRetryCount = 3;
    /** Fingerprint failures since the last success or logout. */
    public int failCount = 0;
    public String graphicPwd;
    /**
     * Mirror of the stored flag; meaningful only once fingerStateLoaded is true.
     */
    private boolean fingerSet;
    private boolean fingerStateLoaded;

    public interface SecondaryPwdHolder {
        SecondaryPwdManager INSTANCE = new SecondaryPwdManager();
    }

    /**
     * Forgets the secondary password of the signed-out user.
     */
    public void clear() {
        graphicPwd = null;
        graphicRestCount = 5;
        // Writes false to storage as well, so the flag stays off after a restart.
        markFingerEnabled(false);
    }

    public boolean isFingerSet() {
        return fingerSet;
    }

    public boolean isFingerStateLoaded() {
        return fingerStateLoaded;
    }

    public boolean isFingerSetAtSystem() {
        // Asks the biometric library whether the system has a fingerprint enrolled; the app's own
        // stored flag is not consulted.
        return AuthWrapperApi.getInstance().isSystemHasFingerprint(ContextHolder.b);
    }

    /**
     * Reloads the fingerprint lock flag; it counts only while the system still has a fingerprint
     * enrolled. force reloads even when loaded already.
     */
    public boolean refreshFingerState(boolean force) {
        // Without force, only the first call reads storage and later calls return the cached
        // value; for example, a fingerprint removed in system settings is noticed only after a
        // forced refresh.
        if (force || !fingerStateLoaded) {
            boolean enabled = LoginCache.LoginCacheHolder.instance.mmkv.getBoolean(KEY_FINGER_ENABLED, false);
            // Stored true with no system fingerprint gives false; stored false gives false
            // whatever the system has.
            fingerSet = enabled && isFingerSetAtSystem();
            fingerStateLoaded = true;
            LogWrapper.info(TAG, "refreshFingerState: " + fingerSet);
        }
        return fingerSet;
    }

    public void markFingerEnabled(boolean enabled) {
        LoginCache.LoginCacheHolder.instance.mmkv.encode(KEY_FINGER_ENABLED, enabled);
        // Unlike refreshFingerState, this trusts the given value and does not ask the system.
        fingerSet = enabled;
        fingerStateLoaded = true;
    }

    public void notifyCallbacks(Bundle bundle) {
        List<ISecondaryPwdService.SecondaryCallback> snapshot;
        synchronized (callbackLock) {
            // Copies under the lock and calls outside it, so a slow listener does not hold the
            // lock and one that unregisters during the call does not break the loop.
            snapshot = new ArrayList<>(callbacks);
        }
        for (ISecondaryPwdService.SecondaryCallback callback : snapshot) {
            callback.onSecondaryResult(bundle);
        }
    }

    /**
     * Reports a check result of the given type to the check listeners.
     */
    public void notifyCheckResult(int type, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_secondary_check_type", type);
        // Listeners read the check type and result back under these two keys.
        bundle.putInt("key_secondary_pwd_result", result);
        notifyCallbacks(bundle);
    }

    /**
     * Reports the outcome of setting or closing a secondary password to the result listeners.
     */
    public void notifyCloseResult(int type, int result) {
        LogWrapper.info(TAG, "result type: " + type + ", result: " + result);
        List<ISecondaryPwdService.GraphicResultCallback> snapshot;
        synchronized (resultCallbackLock) {
            // Same copy-then-call pattern as notifyCallbacks, under the result lock.
            snapshot = new ArrayList<>(resultCallbacks);
        }
        for (ISecondaryPwdService.GraphicResultCallback callback : snapshot) {
            callback.onGraphicResult(type, result);
        }
    }

    public void recordSetResult(int type, int result) {
        // Set results go to the same result listeners as close results.
        notifyCloseResult(type, result);
    }

    /**
     * A passed check clears the failure count before it is reported.
     */
    public void recordVerifyResult(int type, int result) {
        // 0 means passed; a failed result leaves failCount as it was.
        if (result == 0) {
            failCount = 0;
        }
        notifyCheckResult(type, result);
    }
}
