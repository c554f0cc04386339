/*
 * Extends the bridge entry points with registration and lookup of JS APIs, and with calls and
 * events from native code into the page.
 */
package com.tencent.tmf.sysweb.api.jsbridge.controller;

import android.webkit.ValueCallback;

import com.google.gson.JsonObject;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;

/**
 * The JS APIs of one web view and the calls from native code into its page.
 */
public interface IJsController extends IJsBridge {

    void addJsApi(Class<? extends JsApi> cls);

    void addJsApi(JsApi jsApi);

    /**
     * Dispatches a DOM event named eventName whose .tmf field holds eventParams.
     */
    void broadcastJsEvent(String eventName, JsonObject eventParams);

    JsApi findJsApi(String name);

    void nativeCallJs(String name);

    void nativeCallJs(String name, String... params);

    /**
     * The callback is android.webkit.ValueCallback, which receives the script's result as a
     * string.
     */
    void nativeCallJs(String name, ValueCallback<String> callback, String... params);
}
