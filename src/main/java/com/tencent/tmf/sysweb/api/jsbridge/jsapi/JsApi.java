/*
 * Base class for page-callable APIs: accept matches the call's name against method() and sends
 * handle to the main thread.
 */
package com.tencent.tmf.sysweb.api.jsbridge.jsapi;

import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.params.JsCallParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.MainHandler;

/**
 * One page-callable API. Subclasses need a no-argument constructor to be added by class.
 */
public abstract class JsApi {

    /**
     * The name the page calls the API by.
     */
    public abstract String method();

    /**
     * Runs the call on the UI thread; params is the raw JSON the page sent, and callback answers
     * it.
     */
    public abstract void handle(ISafeWebView webView, String params, CallbackH5 callback);

    /**
     * Takes a call meant for this API and runs handle() on the UI thread; false for another name.
     */
    public boolean accept(final ISafeWebView webView, final JsCallParams params) {
        // TextUtils.equals treats two nulls as equal, so a call without funcName matches only an
        // API whose method() returns null.
        if (!TextUtils.equals(method(), params.funcName)) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // When already on the main thread, handle runs before accept returns.
            handle(webView, params.params, params.mCallback);
        } else {
            // Otherwise accept returns true before handle has run.
            MainHandler.handler.post(() -> handle(webView, params.params, params.mCallback));
        }
        return true;
    }
}
