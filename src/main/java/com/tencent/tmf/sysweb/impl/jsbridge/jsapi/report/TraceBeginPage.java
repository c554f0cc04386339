/*
 * Starts manual page tracking: the page name from the JSON params goes to the host app's report
 * controller through trackBeginPage. ret is 2 when parsing fails or pageName is null or empty,
 * otherwise 0, and the callback always runs without a payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.report;

import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

/**
 * 手动开始页面 API
 */
public class TraceBeginPage extends JsApi {

    public class InnerParam {
        public String pageName;
    }

    /**
     * Replaced by every handle call with the latest parsed request.
     */
    public InnerParam param = null;

    @Override
    public String method() {
        return TraceBeginPage.class.getSimpleName();
    }

    @Override
    public void handle(ISafeWebView webview, String params, CallbackH5 callback) {
        param = BaseParams.fromJson(params,InnerParam.class);

        if(param != null){
            if(!TextUtils.isEmpty(param.pageName)){
                // ret is 0 whenever pageName is non-empty, even if no external or report
                // controller exists to receive it.
                callback.ret = 0;
                IExternalController externalController = webview.getExternalController();
                if(!NullChecks.isNull(externalController) && !NullChecks.isNull(externalController.getReportController())){
                    externalController.getReportController().trackBeginPage(param.pageName);
                }
            }else{
                callback.ret = 2;
            }

        }else{
            callback.ret = 2;
        }

        callback.onResult(webview);
    }

}
