/*
 * Answers the page's SetPageInfo bridge call by parsing the params JSON into an InnerParam and
 * invoking the callback with a null payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.report;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

public class SetPageInfo extends JsApi {
    @Override
    public String method() {
        // getClass() is used here, so a subclass would answer to its own simple name.
        return this.getClass().getSimpleName();
    }

    @Override
    public void handle(ISafeWebView webview, String params, CallbackH5 callback) {
        InnerParam param = BaseParams.fromJson(params,InnerParam.class);

        callback.onResult(webview,null);
    }

    public class InnerParam{
        public String reportKey;
    }
}
