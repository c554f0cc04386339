package com.tencent.tmf.sysweb.api.jsbridge.controller;

import com.tencent.tmf.sysweb.api.jsbridge.params.JsCallParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

/**
 * The two entries the web view clients call: script injection when a page has loaded, and a page
 * call arriving from the bridge script.
 */
public interface IJsBridge {

    /**
     * Injects TMFJSBridge.js into the page and sends it 'sys:init'; true when both went out.
     */
    boolean initJSBridge(ISafeWebView webView);

    /**
     * Runs the JS API named by params.funcName and answers through params.mCallback.
     */
    void jsCallNative(JsCallParams params);
}
