/*
 * Handles the JS API CloseContainer. It walks the web view's context back to its Activity and
 * finishes it, or sets ret 2 with an error message when the context holds no Activity.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.window;

import android.app.Activity;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import contextutil.ContextHelper;

/**
 * Closes the page's container: finishes the activity that holds the web view.
 */
public class CloseContainer extends JsApi {

    @Override
    public void handle(ISafeWebView webView, String params, CallbackH5 callback) {
        Activity activity = ContextHelper.toActivity(webView.getContext());
        if (activity == null) {
            callback.ret = 2;
            callback.errMsg = "App not support!";
        } else {
            activity.finish();
        }
        // The H5 callback is answered in both branches (after finish on success), so the page
        // always gets a result.
        callback.onResult(webView);
    }

    @Override
    public String method() {
        return "CloseContainer";
    }
}
