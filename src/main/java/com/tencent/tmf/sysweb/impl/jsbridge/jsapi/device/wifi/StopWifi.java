/*
 * Answers the page's StopWifi bridge call by invoking the callback with no payload; the params
 * string is ignored and no Wi-Fi state is changed here.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.wifi;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

public class StopWifi extends JsApi {

    @Override
    public String method() {
        return StopWifi.class.getSimpleName();
    }

    @Override
    public void handle(ISafeWebView webview, String params, CallbackH5 callback) {
        callback.onResult(webview);
    }
}
