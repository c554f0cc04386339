/*
 * Reads string values from the app's shared preference storage for a web page, by one key, a list
 * of keys, or both. The JSON body is parsed into InnerParam, and each non-empty key is looked up
 * through SharedPrefsHelper with an empty-string default. The values are gathered into
 * InnerResult, serialized to JSON and handed to the callback. A body with no usable key sets ret 2
 * and replies with a null payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.storage;

import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;
import netutil.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

import app.util2.AppLaunchSampler;

public class GetSharedStorage extends JsApi {
    public InnerParam param = null;
    @Override
    public void handle(final ISafeWebView webview, final String body, final CallbackH5 callback) {
        // The parsed request is kept on the instance field and overwritten on every call.
        param = BaseParams.fromJson(body, InnerParam.class);
        InnerResult result = null;
        // Rejected when parsing fails or when there is neither a key nor a non-empty keys array;
        // for example {"keys":[]} fails and {"key":"a"} passes.
        if (NullChecks.isNull(param) || (TextUtils.isEmpty(param.key) && (
                param.keys == null || param.keys.length == 0))) {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        } else {
            result = new InnerResult();
            result.values = new HashMap<>();
            if (!TextUtils.isEmpty(param.key)) {
                result.value = (String) SharedPrefsHelper.get(webview.getContext(), param.key, "");
                // The single key is also added to values, so a caller can read every requested key
                // from values alone.
                result.values.put(param.key, result.value);
            }
            if (param.keys != null) {
                for (String key : param.keys) {
                    // Empty entries in keys are skipped, and a repeated key ends up as one map
                    // entry.
                    if (!TextUtils.isEmpty(key)) {
                        String valueOne = (String) SharedPrefsHelper.get(webview.getContext(), key, "");
                        result.values.put(key, valueOne);
                    }
                }
            }
        }
        // The payload is null only on the error branch, where ret and errMsg carry the failure.
        callback.onResult(webview, NullChecks.isNull(result) ? null : AppLaunchSampler.getSharedConfig().toJson(result));
    }
    @Override
    public String method() {
        return "GetSharedStorage";
    }

    public class InnerParam {
        public String key;
        public String[] keys;

        private InnerParam() {}
    }
    public class InnerResult {
        public String value;
        public Map<String, Object> values;

        private InnerResult() {}
    }
}
