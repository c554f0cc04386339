/*
 * Wraps one web view's client: it exposes the platform client object and takes the web view it
 * serves.
 */
package com.tencent.tmf.sysweb.api.webview.webviewclient;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

/**
 * Wraps the client of one web view; getWebViewClient returns the android.webkit one.
 */
public interface ISafeWebViewClient {

    Object getWebViewClient();

    void setWebViewDelegate(ISafeWebView webView);
}
