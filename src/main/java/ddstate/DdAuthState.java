/*
 * Process-wide static state that links a DingTalk sign-in request to its answer. The caller stores
 * appId and the H5 callback before leaving for DingTalk. The returning activity passes its intent
 * through handleIntent, and handleShareResult delivers the result once.
 */
package ddstate;

import android.app.Activity;
import android.content.Intent;

import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginResult;

import app.log.LogWrapper;
import app.login.ValueCallback2;
import ddshare.DdShareApi;
import result.ShareResult;
import share.ShareListener;

/**
 * The DingTalk sign-in in progress: the app id it was sent with and the H5 callback that waits for
 * the answer DingTalk returns through DDShareActivity.
 */
public class DdAuthState {
    public static String appId;
    public static ValueCallback2 callback;

    /** Reads DingTalk's answer from the intent that started the activity. */
    public static boolean handleIntent(Activity activity, Intent intent, ShareListener listener) {
        // A new DdShareApi is built on each call with the stored appId, so appId must be set
        // before the answer arrives.
        return new DdShareApi(activity, appId, false).handleIntent(intent, listener);
    }

    /** Hands the answer to the waiting callback: the code on success, else the error code. */
    public static void handleShareResult(ShareResult result) {
        LogWrapper.info("MUM_DDShareAPI", "onShareResult, errCode: " + result.errCode);
        ValueCallback2 waiting = callback;
        // The callback is cleared before it is used, so a repeated or late result finds null and
        // is dropped.
        callback = null;
        if (waiting == null) {
            return;
        }
        if (result.errCode == 0) {
            waiting.onValue(new CallThirdPartyLoginResult(0, result.code));
        } else {
            // A failure reports 1000 with the error code as text; success reports 0 with the code.
            waiting.onValue(new CallThirdPartyLoginResult(1000, String.valueOf(result.errCode)));
        }
    }
}
