package com.tencent.tmf.sysweb.api.controller;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.netutil.ResultCallback;

import java.util.List;

/**
 * 二维码扫描控制器
 */
public interface IQrCodeController {
   /**
    * Code kinds a scan may accept; a list is passed so both can be allowed at once.
    */
   enum  ScanType {
        qrCode, barCode
    }

    /**
     * 二维码扫描，需要页面同意"使用相机权限"
     *
     * @param activity     传入Activity对象，用来拉起二维码扫描界面
     * @param scanCallback 二维码扫描动作完成的回调
     * @param scanType     扫描类型，包括"qrCode","barCode"
     * @param charset      扫码内容的字符编码（"GBK","UTF-8"），支持jsapi的入参
     */
    void scanQRCode(@NonNull final Activity activity, @Nullable final ResultCallback<String> scanCallback, List<ScanType> scanType, @Nullable String charset);

}
