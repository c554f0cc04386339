/*
 * Closes the loading dialog opened by ShowLoading by finding the ShowLoading instance registered
 * on the webview's JS controller and dismissing its mAlertDialog. Always replies with no payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

public class HideLoading extends JsApi{

    @Override
    public void handle(ISafeWebView webview, String body, CallbackH5 callback) {
        // The lookup name must match ShowLoading.method() for the cast below to reach the dialog.
        JsApi jsApi = webview.getJsController().findJsApi("ShowLoading");
        ShowLoading api = (ShowLoading) jsApi;
        // This does nothing when no loading dialog is showing.
        if (api.mAlertDialog != null && api.mAlertDialog.isShowing()) {
            api.mAlertDialog.dismiss();
        }
        callback.onResult(webview);
    }

    @Override
    public String method() {
        return "HideLoading";
    }
}
