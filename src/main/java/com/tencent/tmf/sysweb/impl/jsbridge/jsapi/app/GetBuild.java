/*
 * Reports the host app's versionCode to H5. It reads the package info of the application context's
 * own package, turns versionCode into a string and wraps it as {build: ...}. If the lookup throws,
 * ret 2 is set with the exception message and onResult gets a null payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

import app.util2.AppLaunchSampler;

/**
 *  获取当前宿主App的versionCode
 */
public class GetBuild extends JsApi {

    @Override
    public String method() {
        return "GetBuild";
    }

    @Override
    public void handle(ISafeWebView webview, String realParams, CallbackH5 callback) {
        String build = null;
        try {
            Context context = webview.getContext().getApplicationContext();
            build = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Throwable e) {
            callback.ret = 2;
            callback.errMsg = e.getMessage();
        }
        ResultData result = null;
        // build is null only when the lookup failed, because String.valueOf of an int is never
        // empty. In that case result and returnResult both stay null.
        if (!TextUtils.isEmpty(build)) {
            result = new ResultData();
            result.build = build;
        }
        String returnResult = null;
        if (!NullChecks.isNull(result)) {
            returnResult = AppLaunchSampler.getSharedConfig().toJson(result);
        }
        callback.onResult(webview, returnResult);
    }

    public class ResultData {
        public String build;
    }
}
