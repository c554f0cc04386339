package com.tencent.tmf.sysweb.api.controller;

import android.content.Intent;
import android.net.Uri;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.ResultCallback;

/**
 * 文件选择控制器
 */
public interface IFileChooserController {

    /**
     * 弹出文件选择框
     *
     * @param webView          当前的SafeWebView，通过这个实例触发回调
     * @param extraMimeTypes   可选择的文件类型
     * @param capture          是否弹出相机
     * @param intentV          文件选择的Intent
     * @param resultCallback   选择完成回调
     */
    void showFileChooser(ISafeWebView webView, String[] extraMimeTypes, boolean capture, Intent intentV, ResultCallback<Uri[]> resultCallback);

    /**
     * 弹出文件选择框
     *
     * @param webView          当前的SafeWebView，通过这个实例触发回调
     * @param mimeType         文件类型
     * @param capture          是否弹出相机
     * @param resultCallback   选择完成回调
     */
    void showFileChooser(ISafeWebView webView, String mimeType, String capture, ResultCallback<Uri> resultCallback);
}
