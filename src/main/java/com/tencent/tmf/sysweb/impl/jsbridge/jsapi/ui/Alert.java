/*
 * Shows a modal dialog with a title, a message and a single OK button, and reports
 * clickedButtonIndex 1 when OK is tapped. Only okButton is required; title and message may be
 * null. On invalid input the callback fires at once with ret 2. On success it fires only after the
 * tap.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import contextutil.ContextHelper;

import app.netutil.NullChecks;

import app.util2.AppLaunchSampler;

public class Alert extends JsApi {
    public InnerParam param = null;
    @Override
    public void handle(final ISafeWebView webView, final String body, final CallbackH5 callback) {
        param = BaseParams.fromJson(body, InnerParam.class);
        if (NullChecks.isNull(param) || TextUtils.isEmpty(param.okButton)) {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
            callback.onResult(webView);
        } else {
            AlertDialog alertDialog = null;
            // The dialog is built on the activity obtained from the webview's context through
            // ContextHelper.toActivity.
            alertDialog = new AlertDialog.Builder(ContextHelper.toActivity(webView.getContext()))
                            .setTitle(param.title)
                            .setMessage(param.message)
                            .setPositiveButton(param.okButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A fresh result is created for each tap, and OK is always
                                    // reported as 1.
                                    InnerResult result = new InnerResult();
                                    result.clickedButtonIndex = 1;
                                    callback.onResult(webView, AppLaunchSampler.getSharedConfig().toJson(result));
                                }
                            })
                            .setCancelable(false).create();
            alertDialog.show();
        }
    }
    @Override
    public String method() {
        return "Alert";
    }
    public class InnerParam {
        public String title;
        public String message;
        public String okButton;
    }
    public class InnerResult {
        public int clickedButtonIndex;
    }
}
