/*
 * Single-method strategy that writes its options into a WebSettings.
 */
package com.tencent.tmf.sysweb.api.webview.settings;

import android.webkit.WebSettings;

/**
 * Applies a set of options to a web view's settings.
 */
public interface ISafeWebSettings {

    void applySettings(WebSettings settings);
}
