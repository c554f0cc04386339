/*
 * Reacts to the page's load events for the wrapped web view. A new load resets the progress
 * indicator, a finished load injects the JS bridge, and a main-frame error brings up the error
 * view. Each callback reaches the UI and JS controllers through webViewDelegate, so
 * setWebViewDelegate must run before the first load.
 */
package com.tencent.tmf.sysweb.api.webview.webviewclient;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tmf.sysweb.api.controller.IUIController;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

/**
 * Shows the page or the error view and injects the JS bridge once a page has loaded.
 */
public abstract class AbsSafeWebViewClient extends WebViewClient implements ISafeWebViewClient {

    public ISafeWebView webViewDelegate;

    @Override
    public Object getWebViewClient() {
        return this;
    }

    @Override
    public void setWebViewDelegate(ISafeWebView webView) {
        this.webViewDelegate = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The UI controller may be absent, and so may its indicator; in either case the reset is
        // skipped.
        IUIController uiController = webViewDelegate.getExternalController().getUIController();
        if (uiController != null && uiController.getIndicatorController() != null) {
            uiController.getIndicatorController().reset();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This runs on every finished load, so each new page is given the bridge again.
        webViewDelegate.getJsController().initJSBridge(webViewDelegate);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        IUIController uiController = webViewDelegate.getExternalController().getUIController();
        // A failed sub-resource, such as one broken image, leaves the page showing; only a failed
        // main document brings up the error view.
        if (request.isForMainFrame() && uiController != null) {
            uiController.showErrorView();
        }
    }
}
