package ddshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import result.ShareResult;
import share.ShareListener;

/**
 * Stand-in for the DingTalk SDK's API (ddshare): DingTalk counts as installed, signed and new enough
 * (it plays SDK version 20160101); handleIntent reads the answer that ddmessage.DdMessageSender sent.
 */
public class DdShareApi {

    public static final int SUPPORTED_SDK_VERSION = 20160101;
    public static final String KEY_ERR_CODE = "_dd_resp_err_code";
    public static final String KEY_CODE = "_dd_resp_code";
    public static final String KEY_STATE = "_dd_resp_state";

    public final String appId;
    public final Context context;

    public DdShareApi(Activity activity, String appId, boolean checkSignature) {
        this.context = activity;
        this.appId = appId;
    }

    public boolean isDDAppInstalled(Context context) {
        return true;
    }

    public int getSupportSdkVersion(Context context) {
        return SUPPORTED_SDK_VERSION;
    }

    public boolean checkSignature(Context context, String packageName) {
        return true;
    }

    /** Hands an answer intent to the listener; false when the intent holds none. */
    public boolean handleIntent(Intent intent, ShareListener listener) {
        if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
            return false;
        }
        ShareResult result = new ShareResult();
        result.errCode = intent.getIntExtra(KEY_ERR_CODE, -1);
        result.code = intent.getStringExtra(KEY_CODE);
        result.state = intent.getStringExtra(KEY_STATE);
        result.errStr = result.errCode == 0 ? "" : "error " + result.errCode;
        listener.onShareResult(result);
        return true;
    }
}
