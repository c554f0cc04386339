/*
 * Result holder for one page call: the handler sets ret and errMsg, then onResult builds a JSON
 * message and runs it as script in the page.
 */
package com.tencent.tmf.sysweb.api.jsbridge.callback;

import com.google.gson.JsonObject;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.MainHandler;

/**
 * Answers one page call: ret 0 ok, 1 system error, 2 params or controller error.
 */
public class CallbackH5 {

    /**
     * Defaults to 0, so a callback whose ret is never set reports success.
     */
    public int ret;
    public String errMsg = "";
    public final String callbackId;

    public CallbackH5(String callbackId) {
        this.callbackId = callbackId;
    }

    public void onResult(ISafeWebView webView) {
        onResult(webView, null);
    }

    /**
     * Posts {callbackId, ret, errMsg, data} to the page's handleMessageFromTcs('sys:callback') on
     * the UI thread; data is the API's JSON result text, or null.
     */
    public void onResult(final ISafeWebView webView, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("callbackId", callbackId);
        message.addProperty("ret", ret);
        message.addProperty("errMsg", errMsg);
        // data is added as a JSON string, not as a nested object; a null data becomes JSON null.
        message.addProperty("data", data);
        final String script = String.format("handleMessageFromTcs('sys:callback', %s)", message);
        // The script is built on the calling thread; only evaluateJavascript runs on the main
        // thread.
        MainHandler.handler.post(() -> webView.evaluateJavascript(script, null));
    }
}
