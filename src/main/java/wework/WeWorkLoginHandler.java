/*
 * Turns a WeWork authorization response into a CallThirdPartyLoginResult for the waiting
 * ValueCallback2, then detaches the API handle. Only WWAuthMessage.Resp instances are handled; any
 * other message is ignored and leaves the API attached.
 */
package wework;

import android.content.Context;
import android.text.TextUtils;

import app.login.ValueCallback2;

import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginResult;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import logger.AppLogger;

import notice.CallbackTask;

import app.util2.AppUtil;

public class WeWorkLoginHandler implements IWWAPIEventHandler {
    public final Context context;
    public final ValueCallback2 callback;
    public final IWWAPI api;

    public WeWorkLoginHandler(Context context, ValueCallback2 callback, IWWAPI api) {
        this.context = context;
        this.callback = callback;
        this.api = api;
    }

    @Override
    public void handleResp(BaseMessage iResp) {
        if (iResp instanceof WWAuthMessage.Resp) {
            WWAuthMessage.Resp authResp = (WWAuthMessage.Resp) iResp;
            AppLogger.log(1, "MUM_WeWorkAPI", "handleResp errCode: " + authResp.errCode);
            CallThirdPartyLoginResult loginResult;
            // errCode 0 with a non-empty code passes the code on with result 0. An empty code
            // reports 1000 with "0" as the error text.
            if (authResp.errCode == 0) {
                String code = authResp.code;
                loginResult = TextUtils.isEmpty(code) ?
                        new CallThirdPartyLoginResult(1000, String.valueOf(authResp.errCode), "")
                        : new CallThirdPartyLoginResult(0, code);
            } else {
                // On failure, a CallbackTask built from the error code and context is posted to
                // the main thread after 100 ms. The result then carries 1000 plus the error code
                // as text, so -2 becomes "-2".
                Context context2 = this.context;
                AppUtil.runOnMainThreadDelayed(new CallbackTask(authResp.errCode, context2), 100L);
                loginResult = new CallThirdPartyLoginResult(1000, String.valueOf(authResp.errCode));
            }
            // The callback gets exactly one result per auth response, delivered before the API is
            // detached.
            callback.onValue(loginResult);
            api.detach();
        }
    }
}
