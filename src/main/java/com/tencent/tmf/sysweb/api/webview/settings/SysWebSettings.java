/*
 * Default settings strategy that applies a fixed list of WebSettings options.
 */
package com.tencent.tmf.sysweb.api.webview.settings;

import android.webkit.WebSettings;

/**
 * Default settings: script and DOM storage on, so the bridge script and pages' storage work.
 */
public class SysWebSettings implements ISafeWebSettings {

    @Override
    public void applySettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Wide viewport together with overview mode lays pages out at their viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
