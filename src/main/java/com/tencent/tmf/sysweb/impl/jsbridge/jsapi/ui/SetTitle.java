/*
 * Sets the toolbar title and title colour through the host's IToolbarController. Both values are
 * passed on as given and either may be null. ret 2 is set on a parse failure or when no toolbar
 * controller exists. The callback always fires exactly once, with no payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import com.tencent.tmf.sysweb.api.controller.IToolbarController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

public class SetTitle extends JsApi {
    public InnerParam params = null;
    @Override
    public void handle(ISafeWebView webview, String body, CallbackH5 callback) {
        params = BaseParams.fromJson(body, InnerParam.class);
        if (NullChecks.isNull(params)) {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        } else {
            final IToolbarController toolbarController = webview.getExternalController().getToolbarController();
            if (NullChecks.isNull(toolbarController)) {
                callback.ret = 2;
                callback.errMsg = "system:error happen when invoke SetTitle";
            } else {
                // titleColor stays a string, and how it is interpreted is left to the controller.
                toolbarController.setTitle(params.title, params.titleColor);
            }
        }
        callback.onResult(webview);

    }

    @Override
    public String method() {
        return "SetTitle";
    }

    public class InnerParam {
        public String title;
        public String titleColor;
    }
}
