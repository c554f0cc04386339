/*
 * Asks the host app to show a location. The parsed latitude, longitude, name, address and scale
 * are handed unchanged to the ILocationController from the web view's external controller. If the
 * host supplies no controller, ret 2 with "App not support!" is sent and the method returns early.
 * Unparseable parameters give ret 2 with a parse error. onResult never carries a payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.location;

import com.tencent.tmf.sysweb.api.controller.ILocationController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

/**
 * 打开位置
 */
public class OpenLocation extends JsApi {

    public InnerParam params = null;

    @Override
    public String method() {
        return "OpenLocation";
    }

    @Override
    public void handle(ISafeWebView webview, String exParam, CallbackH5 callback) {
        params = BaseParams.fromJson(exParam, InnerParam.class);
        if (!NullChecks.isNull(params)) {
            ILocationController locationController = webview.getExternalController().getLocationController();
            if (NullChecks.isNull(locationController)) {
                callback.ret = 2;
                callback.errMsg = "App not support!";
                callback.onResult(webview);
                return;
            }
            // The values are passed straight through without range checks. onResult is sent right
            // after this call returns, without waiting for any result from the controller.
            locationController.openLocation(params.latitude, params.longitude, params.name, params.address, params.scale);
        } else {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        }
        callback.onResult(webview);
    }

    /**
     * The double fields default to 0.0 in any instance where they are not set.
     */
    public class InnerParam {
        public double latitude;
        public double longitude;
        public String name;
        public String address;
        public double scale;
    }
}
