/*
 * Reports the host app's versionName to H5, read from the package info of the application
 * context's package. Unlike GetBuild, a ResultData is always serialized. A failed lookup therefore
 * still sends an object with no version, along with ret 2 and the exception message.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.util2.AppLaunchSampler;

/**
 * 获取当前宿主App的versionName
 */
public class GetVersion extends JsApi {

    @Override
    public String method() {
        return "GetVersion";
    }

    @Override
    public void handle(ISafeWebView webview, String realParams, CallbackH5 callback) {
        String version = null;
        try {
            Context context = webview.getContext().getApplicationContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            callback.ret = 2;
            callback.errMsg = e.getMessage();
        }
        ResultData result = new ResultData();
        // versionName may be null or empty, and then the version field is left unset.
        if (!TextUtils.isEmpty(version)) {
            result = new ResultData();
            result.version = version;
        }
        callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
    }

    public class ResultData {
        public String version;
    }

}
