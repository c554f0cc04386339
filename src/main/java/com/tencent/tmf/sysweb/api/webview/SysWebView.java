/*
 * Concrete wrapper that adds nothing to AbsSafeWebView beyond a public constructor.
 */
package com.tencent.tmf.sysweb.api.webview;

import android.webkit.WebView;

public class SysWebView extends AbsSafeWebView {

    public SysWebView(WebView webView) {
        super(webView);
    }
}
