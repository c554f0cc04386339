/*
 * Passes the outcome of the doFSLogin flow back to the H5 page. The login code hands a
 * CallThirdPartyLoginResult to onValue, and the controller sends it as JSON to the page callback
 * fixed at construction.
 */
package app.login3;

import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginResult;
import com.tencent.uem.h5container.api.IH5ContainerService;

import app.login.ValueCallback2;

/**
 * 飞书登录回调
 */
public class FsLoginCallback implements ValueCallback2 {

    public final H5LoginController controller;
    public final IH5ContainerService.ResultCallback h5Callback;

    public FsLoginCallback(H5LoginController controller, IH5ContainerService.ResultCallback h5Callback) {
        this.controller = controller;
        this.h5Callback = h5Callback;
    }

    @Override
    public void onValue(Object value) {
        // The cast throws ClassCastException for any other value type.
        CallThirdPartyLoginResult result = (CallThirdPartyLoginResult) value;
        controller.callbackResult(h5Callback, result);
    }
}
