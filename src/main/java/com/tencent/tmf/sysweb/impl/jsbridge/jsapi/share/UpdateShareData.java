/*
 * Answers the page's UpdateShareData bridge call by parsing the params JSON into the param field
 * and invoking the callback at once with no payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.share;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

public class UpdateShareData extends JsApi {
    @Override
    public String method() {
        return UpdateShareData.class.getSimpleName();
    }


    public class InnerParam {
        public String title;
        public String desc;
        public String link;
        public String imgUrl;
        /**
         * Here appKeys is a string array, whereas ShareApp's InnerParam takes it as a single
         * string.
         */
        public String[] appKeys;
    }
    public InnerParam param = null;

    @Override
    public void handle(final ISafeWebView webview, String params, final CallbackH5 callback) {
        param = BaseParams.fromJson(params,InnerParam.class);

        callback.onResult(webview);
    }

    public class InnerResult {

        public String error;
    }

}
