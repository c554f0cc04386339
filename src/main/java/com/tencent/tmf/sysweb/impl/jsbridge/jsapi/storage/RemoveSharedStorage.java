/*
 * Deletes one key from the named private preferences file on behalf of a web page. The body must
 * parse to an InnerParam with a non-empty key, or the call fails with ret 2. The callback is
 * invoked on both branches with no payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

public class RemoveSharedStorage extends JsApi {
    public InnerParam param = null;
    @Override
    public void handle(final ISafeWebView webview, final String body, final CallbackH5 callback) {
        param = BaseParams.fromJson(body, InnerParam.class);
        if (NullChecks.isNull(param) || TextUtils.isEmpty(param.key)) {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
        } else {
            String key = param.key;
            Context context = webview.getContext();
            // The removal acts only on this named preferences file, opened in private mode.
            String sharedpreferencesFilename = "tmf_android_component.dat";
            SharedPreferences sp = context.getSharedPreferences(sharedpreferencesFilename,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            // commit writes synchronously, so the removal is persisted before the page gets its
            // reply.
            editor.commit();
        }
        // Success and failure both reply here without a payload; only ret and errMsg tell them
        // apart.
        callback.onResult(webview);
    }
    @Override
    public String method() {
        return "RemoveSharedStorage";
    }

    public class InnerParam {
        public String key;
    }
}
