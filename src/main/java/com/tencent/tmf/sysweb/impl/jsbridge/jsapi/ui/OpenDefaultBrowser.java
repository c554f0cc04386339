/*
 * Opens a URL sent by the page in the device's default browser through BrowserLauncher, using the
 * activity derived from the webview's context. A missing or empty url fails with ret 2. The
 * callback fires right after the launch request in both cases, without waiting on the browser.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import contextutil.ContextHelper;

import netutil.BrowserLauncher;
import app.netutil.NullChecks;

public class OpenDefaultBrowser extends JsApi {

    private InnerParam params;
    @Override
    public void handle(ISafeWebView webview, String body, CallbackH5 callback) {
        params = BaseParams.fromJson(body, InnerParam.class);

        // Both a failed parse and an empty url string are treated as a parameter error.
        if (NullChecks.isNull(params) || NullChecks.isEmptyString(params.url)) {
            callback.ret = 2;
            callback.errMsg = "tmfbridge:prase params error";
        } else {
            BrowserLauncher.open(ContextHelper.toActivity(webview.getContext()) , params.url);
        }
        // This reply is shared by both branches.
        callback.onResult(webview);
    }

    @Override
    public String method() {
        return "OpenDefaultBrowser";
    }

    public class InnerParam {
        public String url;

        private InnerParam() {}
    }
}
