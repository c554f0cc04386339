/*
 * Chrome client base that intercepts bridge prompts, drives the load indicator from page progress
 * and sends file chooser requests to an external controller. Every callback goes through
 * webViewDelegate, so setWebViewDelegate must run before the web view starts calling in.
 */
package com.tencent.tmf.sysweb.api.webview.webchromeclient;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.tmf.sysweb.api.controller.IFileChooserController;
import com.tencent.tmf.sysweb.api.controller.IUIController;
import com.tencent.tmf.sysweb.api.jsbridge.params.JsCallParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import indicator.IndicatorController;

/**
 * Carries page calls of TMFJSBridge.js (prompt("tmfbridge:" + message)) to the web view's JS
 * controller, feeds the load indicator and opens the file chooser.
 */
public abstract class AbsSafeWebChromeClient extends WebChromeClient implements ISafeWebChromeClient {

    /**
     * The prefix that marks a prompt() of the bridge script.
     */
    public static final String BRIDGE_PREFIX = "tmfbridge:";

    public ISafeWebView webViewDelegate;

    @Override
    public Object getWebChromeClient() {
        return this;
    }

    @Override
    public void setWebViewDelegate(ISafeWebView webView) {
        this.webViewDelegate = webView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Ordinary prompts keep the default dialog behaviour.
        if (message == null || !message.startsWith(BRIDGE_PREFIX)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        JsCallParams params;
        try {
            // Strips the ten-character prefix; for example, tmfbridge:{"funcName":"share"} becomes
            // {"funcName":"share"}.
            params = new JsCallParams(message.substring(BRIDGE_PREFIX.length()));
        } catch (RuntimeException e) {
            // A malformed message is dropped, but the prompt is still confirmed, so the page's
            // prompt() returns an empty string and no dialog shows.
            result.confirm("");
            return true;
        }
        webViewDelegate.getJsController().jsCallNative(params);
        // The page's prompt() returns at once with an empty string; the real answer arrives later
        // through the callback script.
        result.confirm("");
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        IUIController uiController = webViewDelegate.getExternalController().getUIController();
        IndicatorController indicator = uiController == null ? null : uiController.getIndicatorController();
        if (indicator == null) {
            return;
        }
        // For example, 40 shows the indicator at 40, and 100 hides it.
        if (newProgress >= 100) {
            indicator.hide();
        } else {
            indicator.show();
            indicator.setProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        IFileChooserController chooser = webViewDelegate.getExternalController().getFileChooserController();
        if (chooser == null) {
            // false tells the WebView that this client will not call filePathCallback.
            return false;
        }
        chooser.showFileChooser(webViewDelegate, params.getAcceptTypes(), params.isCaptureEnabled(),
                params.createIntent(), result -> filePathCallback.onReceiveValue((Uri[]) result));
        return true;
    }
}
