/*
 * Passes a user id from the page to the host app's report controller as the custom user id. ret is
 * 2 when the JSON cannot be parsed or userId is null or empty, otherwise 0, and the callback
 * always runs with a null payload.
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
 * 设置用户自定义信息上报
 */
public class SetCustomUserInfo extends JsApi{

    public class InnerParam {
        //用户的唯一标识
        public String userId;
    }

    public InnerParam param = null;

    @Override
    public String method() {
        return SetCustomUserInfo.class.getSimpleName();
    }

    @Override
    public void handle(ISafeWebView webview, String params, CallbackH5 callback) {
        param = BaseParams.fromJson(params,InnerParam.class);

        if(param != null){
            if(!TextUtils.isEmpty(param.userId)){
                // Success is set before the controller lookup, so ret stays 0 even when no
                // external or report controller exists to take the id.
                callback.ret = 0;
                IExternalController externalController = webview.getExternalController();
                if(!NullChecks.isNull(externalController) && !NullChecks.isNull(externalController.getReportController())){
                    externalController.getReportController().setCustomUserId(param.userId);
                }
            }else{
                callback.ret = 2;
            }

        }else{
            callback.ret = 2;
        }

        callback.onResult(webview, null);
    }

}
