/*
 * Parses the server reply to an avatar request and passes the result to the login manager's
 * handler. The JSON body is read for its errorcode, and only when that is 0 and a "data" object
 * exists is a Pair built, with PhotoCode first and PhotoImg second. That Pair is posted as message
 * 111 with the request's retCode in arg1. LoginManagerHandler then compares the code with the
 * cached one and stores the image only if it differs.
 */
package app.login3;

import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import org.json.JSONObject;

import debug.DebugLog;
import errors.ErrorLogger;
import app.log.LogWrapper;
import app.login.LoginNetworkHelper;
import app.login.LoginNetworkImpl;
import vpn.helpers.VpnUtils;

public class AvatarBase64Callback implements LoginNetworkImpl.ResultCallback {
    public final LoginManager loginManager;

    public AvatarBase64Callback(
            LoginManager loginManager2,
            LoginNetworkHelper loginNetworkHelper) {
        this.loginManager = loginManager2;
    }

    @Override
    public void onResult(int retCode, String json) {
        LogWrapper.info("MUM_LoginManagerV2", "getAvatarBase64 onFinish: retCode = " + retCode);
        Pair pair = null;
        LogWrapper.info("MUM_LoginNetworkHelper", "parseAvatarBase64Data: 原始数据 json = " + json);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jSONObject = null;
            try {
                jSONObject = new JSONObject(json);
            } catch (Exception e) {
                ErrorLogger.log(e, VpnUtils.newBuilderWith("parseAvatarBase64Data exception : "), "MUM_LoginNetworkHelper");
            }
            if (jSONObject != null) {
                int optInt = jSONObject.optInt("errorcode");
                DebugLog.logValue("parseAvatarBase64Data: errorCode = ", optInt, "MUM_LoginNetworkHelper");
                // optInt returns 0 when "errorcode" is absent, so a body that lacks the key but
                // carries "data" still counts as success.
                if (optInt == 0 && jSONObject.has("data")) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        String optString = optJSONObject.optString("PhotoImg");
                        pair = Pair.create(optJSONObject.optString("PhotoCode"), optString);
                    }
                }
            }
        }
        // Nothing is posted for an empty, unparsable or failed reply, so message 111 never carries
        // a null obj. A Pair can still arrive with a non-zero retCode, and the handler drops it.
        if (pair != null) {
            Message obtainMessage = loginManager.mainHandler.obtainMessage();
            obtainMessage.what = 111;
            obtainMessage.arg1 = retCode;
            obtainMessage.obj = pair;
            loginManager.mainHandler.sendMessage(obtainMessage);
        }
    }
}
