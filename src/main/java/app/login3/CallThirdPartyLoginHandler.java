/*
 * Answers the H5 page's iOA_callThirdPartyLogin JS call. The params string is decoded into
 * CallThirdPartyLoginParam with the shared JSON config, and a null decode is answered with "params
 * invalid". For login type 6, the stored login data becomes check-ticket params tagged
 * "doPCLogin". Those params are wrapped in CallThirdPartyLoginResult, serialized, and returned to
 * the page.
 */
package app.login3;

import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginParam;
import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginResult;
import com.tencent.uem.h5container.api.IH5ContainerService;

import java.util.Objects;

import app.log.LogWrapper;
import app.login.LoginNetworkHelper;
import app.util2.AppLaunchSampler;

public class CallThirdPartyLoginHandler implements IH5ContainerService.ActionCallback {
    public final H5LoginController controller;

    public CallThirdPartyLoginHandler(H5LoginController h5LoginController) {
        this.controller = h5LoginController;
    }

    @Override
    public void onAction(String str, IH5ContainerService.ResultCallback resultCallback) {
        String userData;
        String str2 = "[miniIAM] MUM_H5LoginController";
        LogWrapper.info(str2,
                "showPCLoginH5, on JSAPI iOA_callThirdPartyLogin called, params: " + str);
        CallThirdPartyLoginParam param = AppLaunchSampler.getSharedConfig()
                .fromJson(str, CallThirdPartyLoginParam.class);
        if (param == null) {
            resultCallback.onResult("params invalid");
            return;
        }
        // Any other login type returns without calling resultCallback, so the page gets no answer
        // for it.
        if (param.loginType == 6) {
            // The controller is only null-checked here; the login data itself comes from the
            // LoginManager singleton.
            Objects.requireNonNull(controller);
            userData = LoginManager.LoginManagerHolder.instance.getLoginData();
            String checkTicketParams = LoginNetworkHelper.Holder.instance.getCheckTicketParams(
                    userData, "doPCLogin");
            LogWrapper.info(str2, "doPCLogin, params: " + checkTicketParams);
            CallThirdPartyLoginResult result = new CallThirdPartyLoginResult(checkTicketParams);
            String resultJson = AppLaunchSampler.getSharedConfig().toJson(result);
            LogWrapper.info(str2, "doPCLogin ready2Callback2H5: " + resultJson);
            resultCallback.onResult(resultJson);
        }
    }
}
