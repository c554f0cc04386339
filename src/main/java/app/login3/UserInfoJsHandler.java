/*
 * Answers the H5 page's iOA_getUserInfo JS call with the current user's id and name, read from
 * LoginManager's userInfo. The result is serialized by the shared JSON config and returned through
 * resultCallback.
 */
package app.login3;

import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.mummodule.login.v2.jsapi.data.GetUserInfoResult;
import com.tencent.uem.h5container.api.IH5ContainerService;

import app.log.LogWrapper;
import app.util2.AppLaunchSampler;
import vpn.helpers.VpnUtils;

public class UserInfoJsHandler implements IH5ContainerService.ActionCallback {
    public UserInfoJsHandler(H5LoginController h5LoginController) {
    }

    @Override
    public void onAction(String str, IH5ContainerService.ResultCallback resultCallback) {
        VpnUtils.logMessage("showPCLoginH5, on JSAPI iOA_getUserInfo called, params: ", str, "[miniIAM] MUM_H5LoginController");
        UserInfoBean userInfoBean = LoginManager.LoginManagerHolder.instance.userInfo;
        // userName fills both the second and the third result fields.
        GetUserInfoResult result = new GetUserInfoResult(userInfoBean.userId, userInfoBean.userName, userInfoBean.userName);
        String resultJson = AppLaunchSampler.getSharedConfig().toJson(result);
        LogWrapper.info("[miniIAM] MUM_H5LoginController", "showPCLoginH5, on JSAPI iOA_getUserInfo called, ready2Callback2H5: " + resultJson);
        resultCallback.onResult(resultJson);
    }
}
