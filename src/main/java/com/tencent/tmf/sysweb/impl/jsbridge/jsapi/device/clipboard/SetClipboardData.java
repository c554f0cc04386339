/*
 * Writes the data string from H5 to the system clipboard as plain text labelled
 * "SetClipboardData". The clipboard is touched only when the parameters parse and data passes
 * NullChecks.isNotEmpty. Otherwise ret 2 is set with a parse error. In both cases onResult is sent
 * with no payload, so ret and errMsg are the only outcome H5 sees.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

/**
 * 将数据写到剪贴板
 */

public class SetClipboardData extends JsApi {

    /**
     * Replaced on every call with the latest request's parameters.
     */
    private InnerParam params;

    @Override
    public String method() {
        return "SetClipboardData";
    }

    @Override
    public void handle(ISafeWebView webview, String exParam, CallbackH5 callback) {
        params = BaseParams.fromJson(exParam, InnerParam.class);
        if (NullChecks.isNotNull(params) && NullChecks.isNotEmpty(params.data)) {
            Context context = webview.getContext();
            String label = "SetClipboardData";
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The new clip replaces whatever was on the clipboard before.
            ClipData clipData = ClipData.newPlainText(label, params.data);
            clipboardManager.setPrimaryClip(clipData);
        } else {
            callback.ret = 2;
            callback.errMsg = "tmfbridge:prase params error";
        }
        callback.onResult(webview);
    }

    public class InnerParam {
        public String data;

        private InnerParam() {}
    }
}
