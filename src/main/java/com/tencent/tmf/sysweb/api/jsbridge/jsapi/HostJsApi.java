/*
 * Interface for a host-process JS API: method() names it, and onJsCallNative takes the raw params
 * and answers through the callback.
 */
package com.tencent.tmf.sysweb.api.jsbridge.jsapi;

import tmf.web.ipc.H5Callback;

/**
 * A JS API that lives in the host process and is called from a page of the web process over
 * binder (JSBridgeEngine.addJsApi).
 */
public interface HostJsApi {

    String method();

    /**
     * json is the page's raw params; the answer goes back through callback.onResult(ret, errMsg,
     * result).
     */
    void onJsCallNative(String json, H5Callback callback);
}
