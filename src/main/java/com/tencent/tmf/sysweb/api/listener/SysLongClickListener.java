/*
 * Long-click listener for a web view: it reads the hit test result and sends long presses on
 * images to the external image controller.
 */
package com.tencent.tmf.sysweb.api.listener;

import android.view.View;
import android.webkit.WebView;

import com.tencent.tmf.sysweb.api.controller.IImageController;
import com.tencent.tmf.sysweb.api.webview.AbsSafeWebView;

/**
 * A long press on an image of the page hands its src to the image controller.
 */
public class SysLongClickListener implements View.OnLongClickListener {

    private final AbsSafeWebView webView;

    public SysLongClickListener(AbsSafeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        Object hit = webView.getHitTestResult();
        IImageController imageController = webView.getExternalController().getImageController();
        // Returning false leaves the long press to the view's default handling.
        if (!(hit instanceof WebView.HitTestResult) || imageController == null) {
            return false;
        }
        WebView.HitTestResult result = (WebView.HitTestResult) hit;
        // Images inside links count as well; other hit types, such as text, fall through.
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        // getExtra is passed on unchanged, and returning true consumes the press.
        imageController.onImageLongClick(webView.getContext(), result.getExtra());
        return true;
    }
}
