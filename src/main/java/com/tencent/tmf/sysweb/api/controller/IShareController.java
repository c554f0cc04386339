package com.tencent.tmf.sysweb.api.controller;

import android.content.Context;

import app.netutil.ResultCallback;

/**
 * 分享结果的控制器
 */
public interface IShareController {

    /**
     * 页面使用分享功能后，回调中通过该方法返回分享的结果
     *
     * @param context            当前上下文
     * @param shareData          页面使用bridge的jsapi分享时传递的参数
     * @param APIresult          分享结果的回调
     */
    void share(Context context, String shareData, ResultCallback<String> APIresult);
}
