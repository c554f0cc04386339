/*
 * Base for events pushed to page script: sendEvent builds a subclass's JSON payload from the web
 * view and broadcasts it under the subclass's event name.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.event;

import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import com.google.gson.JsonObject;

public abstract class JsEvent {
    public void sendEvent(@NonNull ISafeWebView webView) {
        webView.getJsController().broadcastJsEvent(event(), handle(webView));
    }

    public abstract JsonObject handle(@NonNull ISafeWebView webView);

    /**
     * JS 端订阅的事件
     *
     * @return 事件名
     */
    public abstract String event();
}
