/*
 * Tells H5 whether an app with the given Android package name is installed. The parsed
 * packageNameAndroid is probed through PackageManager.getApplicationInfo, and the answer goes back
 * as {url, installed}, where url carries the package name. Missing parameters give ret 2 and a
 * parse error, yet a ResultData with no url and installed false is still serialized and sent.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

import app.util2.AppLaunchSampler;

/**
 * 检测是否安装某app
 */
public class IsAppInstalled extends JsApi {
    /**
     * Public and reassigned on each call, holding only the latest request's parameters.
     */
    public InnerParam mParams;


    @Override
    public String method() {
        return "IsAppInstalled";
    }

    @Override
    public void handle(ISafeWebView webview, String realParams, CallbackH5 callback) {
        mParams = BaseParams.fromJson(realParams, InnerParam.class);
        ResultData result = new ResultData();
        if (NullChecks.isNull(mParams)
                || TextUtils.isEmpty(mParams.packageNameAndroid)) {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        } else {
            result.url = mParams.packageNameAndroid;
            result.installed = checkPackage(webview.getContext(), mParams.packageNameAndroid);
        }
        callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
    }

    public class InnerParam {
        public String packageNameAndroid;
    }

    public class ResultData {
        public String url;
        public boolean installed;
    }


    /**
     * Returns true only when getApplicationInfo returns an object. NameNotFoundException, the
     * usual outcome for an absent package, is printed and yields false. Other exceptions are not
     * caught here.
     */
    private boolean checkPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean check = false;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                check = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return check;
    }

}
