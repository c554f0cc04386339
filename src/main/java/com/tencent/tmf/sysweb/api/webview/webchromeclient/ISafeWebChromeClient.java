/*
 * Interface that hides the concrete chrome client type behind Object, plus the hook that links it
 * to its web view.
 */
package com.tencent.tmf.sysweb.api.webview.webchromeclient;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

/**
 * Wraps the chrome client of one web view; getWebChromeClient returns the android.webkit one.
 */
public interface ISafeWebChromeClient {

    Object getWebChromeClient();

    void setWebViewDelegate(ISafeWebView webView);
}
