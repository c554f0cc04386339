/*
 * Starts a QR or barcode scan through the host's IQrCodeController. When no controller is set, a
 * ScanQrController is created and registered, so later calls reuse it. The scanType strings are
 * turned into ScanType values, and unknown strings are dropped. When needResult is 1, the reply
 * comes from the scan listener as {"result": ...}; otherwise the page gets an empty reply
 * immediately and the scan outcome is not sent back. A body that fails to parse replies with ret
 * 2.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import com.tencent.tmf.sysweb.api.controller.IQrCodeController;
import com.tencent.tmf.sysweb.api.controller.IQrCodeController.ScanType;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;

import java.util.ArrayList;

import app.util2.AppLaunchSampler;
import contextutil.ContextHelper;

import qrcode.ScanQrController;

public class ScanQRCode extends JsApi {
    private InnerParam params;
    @Override
    public void handle(final ISafeWebView webView, String body, final CallbackH5 callback) {
        params = BaseParams.fromJson(body, InnerParam.class);
        if (NullChecks.isNull(params)) {
            callback.ret = 2;
            callback.errMsg = "tmfbridge:prase params error";
            callback.onResult(webView);
            return;
        }

        IExternalController externalController = webView.getExternalController();
        IQrCodeController controller = externalController.getQrCodeController();
        if (NullChecks.isNull(controller)) {
            // The new controller is stored on the external controller so it persists across calls.
            controller = new ScanQrController();
            externalController.setQrCodeController(controller);
        }

        ArrayList<ScanType> scanTypes = new ArrayList<ScanType>();
        // A missing or empty scanType leaves the list empty, and that empty list is passed to the
        // controller.
        if (NullChecks.hasItems(params.scanType)) {
            for (String type : params.scanType) {
                // Matching uses the exact enum constant name, so "qrCode" matches and "QRCODE"
                // does not; a repeated type is added twice.
                if (ScanType.qrCode.name().equals(type)) {
                    scanTypes.add(ScanType.qrCode);
                } else if (ScanType.barCode.name().equals(type)) {
                    scanTypes.add(ScanType.barCode);
                }
            }
        }

        // Wraps the raw scan string into a Result and serializes it for the page.
        ResultCallback<String> qrCodeListener = new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                Result qrResult = new Result();
                qrResult.result = result;
                callback.onResult(webView, AppLaunchSampler.getSharedConfig().toJson(qrResult));
            }
        };

        // needResult 为 1 时回传扫码结果, 否则立即返回
        if (params.needResult == 1) {
            // The context here comes from the inner web view rather than from
            // webView.getContext().
            controller.scanQRCode(ContextHelper.toActivity(webView.getWebView().getContext()),
                    qrCodeListener, scanTypes, params.desc);
        } else {
            // Passing no listener means the scan result is never delivered to the page.
            controller.scanQRCode(ContextHelper.toActivity(webView.getWebView().getContext()),
                    null, scanTypes, params.desc);
            // The page is answered before the scan finishes.
            callback.onResult(webView);
        }
    }

    @Override
    public String method() {
        return "ScanQRCode";
    }

    public class InnerParam {
        public String[] scanType;
        /**
         * Only the value 1 makes the page wait for the scan result; any other value replies
         * immediately.
         */
        public int needResult;
        public String desc;
    }

    public class Result {
        public String result;
    }
}
