/*
 * Declares the gesture lock and fingerprint calls: state queries, and set, check, forget and close
 * actions. It also has two listener kinds, each kept through a register and unregister pair. Check
 * outcomes reach SecondaryCallback as a bundle. Set and close outcomes reach GraphicResultCallback
 * as the type and result codes above.
 */
package com.tencent.temm.mummodule.api;

import android.os.Bundle;

/**
 * The secondary password (gesture lock and fingerprint), served by SecondaryPswService. Result
 * types: 1 fingerprint set, 2 gesture set, 3 fingerprint check, 4 gesture close; results: 0 done,
 * 1 failed, 2 cancelled or nothing to do.
 */
public interface ISecondaryPwdService {

    /**
     * Receives check results: key_secondary_check_type, key_secondary_pwd_result and, for the
     * gesture, key_graphic_rest_count.
     */
    interface SecondaryCallback {
        void onSecondaryResult(Bundle bundle);
    }

    /**
     * Receives the outcome of setting or closing a secondary password.
     */
    interface GraphicResultCallback {
        /**
         * Example: a gesture set that the user cancels arrives as type 2, result 2.
         */
        void onGraphicResult(int type, int result);
    }

    void registerCallback(SecondaryCallback callback);

    void unregisterCallback(SecondaryCallback callback);

    void registerResultCallback(GraphicResultCallback callback);

    void unregisterResultCallback(GraphicResultCallback callback);

    int getGraphicRestCount();

    int getSecondaryPwdType();

    boolean refreshFingerState(boolean force);

    void checkGraphicLock(String graphic);

    boolean isSupportFinger();

    void jumpToSetFinger(int source);

    boolean isFingerEnabled();

    boolean isGraphicLockSet();

    void setGraphicLock(String graphic);

    void forgetGraphicLock();

    boolean isBypassMode();

    boolean resetGraphicByLogin();

    void checkFinger();

    void closeGraphicLock();
}
