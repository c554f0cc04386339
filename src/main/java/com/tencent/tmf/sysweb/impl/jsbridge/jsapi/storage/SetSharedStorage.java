/*
 * Stores values from a web page into shared preferences, either as one key/value pair, as a values
 * map, or both. The body is validated, then the pair is written if both parts are non-empty, and
 * then each map entry is written through SharedPrefsHelper.put. Exceptions in the map loop are
 * swallowed, and the callback always replies with a null payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.storage;

import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;
import netutil.SharedPrefsHelper;

import java.util.Iterator;
import java.util.Map;

public class SetSharedStorage extends JsApi {
    public InnerParam param = null;
    @Override
    public void handle(final ISafeWebView webview, final String body, final CallbackH5 callback) {
        param = BaseParams.fromJson(body, InnerParam.class);
        // The request is rejected only when it has no complete key/value pair and no non-empty
        // map. For example, {"key":"a"} with no value and no values fails, while
        // {"key":"a","values":{"b":1}} passes and writes only b.
        if (NullChecks.isNull(param) || (TextUtils.isEmpty(param.key) || TextUtils.isEmpty(param.value))
                && ((param.values == null || param.values.isEmpty())
                || param.values.size() == 0))
        {

            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        } else {
            if (!TextUtils.isEmpty(param.key) && !TextUtils.isEmpty(param.value)) {
                SharedPrefsHelper.put(webview.getContext(), param.key, param.value);
            }
            try {
                if (param.values != null && !param.values.isEmpty() && param.values.size() > 0)
                {
                    Iterator it = param.values.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Map values are typed Object, so each stored value keeps whatever type
                        // the JSON parser produced for it.
                        SharedPrefsHelper.put(webview.getContext(), key, param.values.get(key));;
                    }
                }
            } catch (Throwable e) {
                // 忽略 values 写入异常, 照常返回
            };
        }
        // This reply is sent on the error branch too.
        callback.onResult(webview, null);
    }
    @Override
    public String method() {
        return "SetSharedStorage";
    }

    public class InnerParam {
        public String key;
        public String value;
        public Map<String, Object> values;
    }
}
