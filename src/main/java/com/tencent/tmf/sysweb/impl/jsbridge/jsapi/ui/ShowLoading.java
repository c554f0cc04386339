/*
 * Shows a borderless modal loading dialog built from the custom loading layout, and keeps it in
 * the public mAlertDialog field so HideLoading can dismiss it. Any dialog already showing is
 * dismissed first, so one instance shows at most one at a time. The page is answered as soon as
 * the dialog is shown.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;

import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import contextutil.ContextHelper;

import res.Layouts;

public class ShowLoading extends JsApi{

    public InnerParam param = null;

    /**
     * HideLoading reads this field directly through the JS controller lookup.
     */
    public AlertDialog mAlertDialog;

    @Override
    public void handle(ISafeWebView webview, String body, CallbackH5 callback) {
        this.param = BaseParams.fromJson(body, InnerParam.class);

        // The old dialog is dismissed before its reference is replaced; otherwise HideLoading
        // could no longer reach it.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = new AlertDialog.Builder(ContextHelper.toActivity(webview.getContext())).create();
        // A ColorDrawable with no color is transparent, which removes the default dialog frame.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Back-button cancelling is allowed only in debug builds; otherwise the dialog stays until
        // HideLoading runs.
        mAlertDialog.setCancelable(SysWeb.DEBUG);
        mAlertDialog.show();
        // The layout is set after show(), so it replaces the standard alert content that is
        // installed when the dialog is first shown.
        mAlertDialog.setContentView(Layouts.layout_custom_loading);
        mAlertDialog.setCanceledOnTouchOutside(SysWeb.DEBUG);
        callback.onResult(webview);
    }

    @Override
    public String method() {
        return "ShowLoading";
    }

    public class InnerParam {
        public String title;
        public String detail;
    }
}
