/*
 * Launches another app for H5. The launch intent of packageNameAndroid is tried first, and only if
 * there is none is urlAndroid opened with ACTION_VIEW. The result records which path was taken:
 * packageName for a launch intent, url for a view intent. It is always serialized and sent.
 * Parameters lacking both fields, or a package with no launch intent and no url, give ret 2. A
 * failing startActivity reports its exception message with ret 2.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

import app.util2.AppLaunchSampler;

/**
 * 打开其他App：优先按包名启动，否则按url打开
 */
public class OpenApp extends JsApi {

    public InnerParam param;

    @Override
    public String method() {
        return "OpenApp";
    }

    @Override
    public void handle(ISafeWebView webview, String params, CallbackH5 callback) {
        param = BaseParams.fromJson(params, InnerParam.class);
        InnerResult result = new InnerResult();
        if (!NullChecks.isNull(param)
                && (!TextUtils.isEmpty(param.urlAndroid)
                || !TextUtils.isEmpty(param.packageNameAndroid))) {

            Context context = webview.getContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = null;

            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launchable activity, which lets the url fallback run.
            if (!TextUtils.isEmpty(param.packageNameAndroid)) {
                intent = packageManager.getLaunchIntentForPackage(param.packageNameAndroid);
            }

            // For example, if packageNameAndroid names an app that is not installed and urlAndroid
            // is present, the view intent is built and only result.url is filled.
            if (!NullChecks.isNull(intent)) {
                result.packageName = param.packageNameAndroid;
            } else if (!TextUtils.isEmpty(param.urlAndroid)) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(param.urlAndroid));
                result.url = param.urlAndroid;
            }

            if (NullChecks.isNull(intent)) {
                callback.errMsg = "tmfbridge:app not found";
                callback.ret = 2;
            } else {
                try {
                    // NEW_TASK is required because the context may not be an Activity, and
                    // starting an activity from a non-Activity context without this flag throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    callback.errMsg = e.getMessage();
                    callback.ret = 2;
                }
            }
        } else {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        }
        // result is never null here, so returnResult is always the serialized object, even on the
        // error paths.
        String returnResult = null;
        if (!NullChecks.isNull(result)) {
            returnResult = AppLaunchSampler.getSharedConfig().toJson(result);
        }
        callback.onResult(webview, returnResult);
    }

    public class InnerParam {
        public String urlAndroid;
        public String packageNameAndroid;

        private InnerParam() {}
    }

    public class InnerResult {
        public String url;
        public String packageName;
    }
}
