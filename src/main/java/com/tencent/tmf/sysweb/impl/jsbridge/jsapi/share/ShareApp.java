/*
 * Forwards a page's share request to the host app's share controller and relays that controller's
 * result string back to the page. When no controller is registered, an AppHelper is created and
 * stored on the external controller, so later calls reuse it.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.share;

import app.main.AppHelper;

import com.tencent.tmf.sysweb.api.controller.IShareController;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;

public class ShareApp extends JsApi {
    @Override
    public String method() {
        return ShareApp.class.getSimpleName();
    }


    public class InnerParam {
        public String title;
        public String desc;
        public String link;
        public String imgUrl;
        public String appKeys;
    }
    public InnerParam param = null;

    @Override
    public void handle(final ISafeWebView webview, String params, final CallbackH5 callback) {
        param = BaseParams.fromJson(params,InnerParam.class);
        IExternalController externalController = webview.getExternalController();
        IShareController shareHelper = externalController.getShareController();
        if(NullChecks.isNull(shareHelper)) {
            shareHelper = new AppHelper();
            externalController.setShareController(shareHelper);
        }
        // The controller receives the raw params JSON rather than the parsed param; the reply to
        // the page is sent only when the controller invokes this ResultCallback, so its timing
        // depends on the controller.
        shareHelper.share(webview.getContext(), params, new ResultCallback<String>() {
            @Override
            public void onResult(String jsonStr) {
                callback.onResult(webview, jsonStr);
            }
        });

    }


    public class InnerResult {

        public String error;
    }

}
