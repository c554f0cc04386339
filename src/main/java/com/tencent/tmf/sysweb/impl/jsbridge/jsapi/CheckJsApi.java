/*
 * Answers which bridge API names the current web view can handle. Each non-empty name in the
 * parsed apiList is looked up through webView.getJsController().findJsApi, and the name maps to
 * true when a handler is found and false otherwise. A missing or empty list sets ret 2 with a
 * parse error and sends a null payload. Otherwise the name map goes through toJson and is
 * delivered via callback.onResult.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi;

import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

import java.util.HashMap;
import java.util.Map;

import app.util2.AppLaunchSampler;

/**
 * CheckJsApi会返回结果，所以需要拿到Webview的JsController进行判断
 */
public class CheckJsApi extends JsApi {

    /**
     * Overwritten on every handle call, so one instance holds only the latest request's
     * parameters.
     */
    private InnerParam param;

    @Override
    public String method() {
        return "CheckJsApi";
    }

    @Override
    public void handle(ISafeWebView webView, String realParams, CallbackH5 callback) {
        param = BaseParams.fromJson(realParams, InnerParam.class);
        InnerResult result = null;
        if (!NullChecks.isNull(param) && param.apiList != null && param.apiList.length != 0) {
            result = new InnerResult();
            for (String api : param.apiList) {
                // Empty names are skipped and never appear in checkResult, while a duplicate name
                // just overwrites the same key. For example, ["GetBuild","","Foo"] gives
                // {GetBuild:true, Foo:false} when only GetBuild is found.
                if (!TextUtils.isEmpty(api)) {
                    if (NullChecks.isNotNull(webView.getJsController().findJsApi(api))) {
                        result.checkResult.put(api, true);
                    } else {
                        result.checkResult.put(api, false);
                    }
                }
            }
        } else {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        }
        // Stays null on the error path, so H5 gets no payload along with ret 2.
        String returnResult = null;
        if (!NullChecks.isNull(result)) {
            returnResult = AppLaunchSampler.getSharedConfig().toJson(result);
        }
        callback.onResult(webView, returnResult);
    }

    public class InnerParam {
        public String[] apiList;

        private InnerParam() {}
    }

    public class InnerResult {
        public Map<String, Boolean> checkResult = new HashMap<String, Boolean>();

        private InnerResult() {}
    }
}
