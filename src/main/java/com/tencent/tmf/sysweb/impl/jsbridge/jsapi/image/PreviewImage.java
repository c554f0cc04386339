/*
 * Passes a page's image preview request to the host app's image controller. It parses current and
 * urls from JSON, checks them and the controller, and replies with ret 2 and an error message when
 * a check fails, or with no payload once previewImage returns.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.image;

import com.tencent.tmf.sysweb.api.controller.IImageController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

public class PreviewImage extends JsApi {
    private InnerParams params;

    @Override
    public String method() {
        return PreviewImage.class.getSimpleName();
    }

    @Override
    public void handle(final ISafeWebView webview, String json, CallbackH5 callback) {
        params = BaseParams.fromJson(json, InnerParams.class);
        // The request goes ahead if current is non-empty or urls is present; it is rejected only
        // when both are missing.
        if (NullChecks.isNull(params) || (NullChecks.isEmpty(params.current) && NullChecks.isNull(params.urls))) {
            callback.ret = 2;
            callback.errMsg = "tmfbridge:prase params error";
            callback.onResult(webview);
            return;
        }
        IImageController iImageController = webview.getExternalController().getImageController();
        if(NullChecks.isNull(iImageController)){
            callback.ret = 2;
            callback.errMsg =  "App not support!";
            callback.onResult(webview);
            return;
        }
        iImageController.previewImage(params.current,params.urls);
        callback.onResult(webview);
        return;
    }


    public class InnerParams {
        public String current;
        public String [] urls;
    }
}
