/*
 * Handles a page's request to pick images: it parses the JSON parameters, looks up the host app's
 * image controller from the web view, maps the string options onto the controller's enums and
 * hands the request over. Unparsable parameters or a missing controller end the call early with
 * ret 2 and an error message.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.image;

import com.tencent.tmf.sysweb.api.controller.IImageController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

public class ChooseImage extends JsApi {
    /**
     * Overwritten by each handle call, so it holds the latest request's parameters.
     */
    private InnerParams params;

    @Override
    public String method() {
        return ChooseImage.class.getSimpleName();
    }

    @Override
    public void handle(final ISafeWebView webview, String json, CallbackH5 callback) {
        params = BaseParams.fromJson(json, InnerParams.class);
        if (NullChecks.isNull(params)) {
            callback.ret = 2;
            callback.errMsg = "tmfbridge:prase params error";
            callback.onResult(webview);
            return;
        }
        IImageController callbackInterface = webview.getExternalController().getImageController();
        if(NullChecks.isNull(callbackInterface)){
            callback.ret = 2;
            callback.errMsg =  "App not support!";
            callback.onResult(webview);
            return;
        }
        // Only the exact, case-sensitive names "original" and "compressed" select those sizes; any
        // other value, including null or "Original", keeps nomal. The source type below follows
        // the same rule with "album" and "camera".
        IImageController.SizeType sizeType = IImageController.SizeType.nomal;
        if (IImageController.SizeType.original.name().equals(params.sizeType)) {
            sizeType = IImageController.SizeType.original;
        } else if (IImageController.SizeType.compressed.name().equals(params.sizeType)) {
            sizeType = IImageController.SizeType.compressed;
        }

        IImageController.SourceType sourceType = IImageController.SourceType.nomal;
        if (IImageController.SourceType.album.name().equals(params.sourceType)) {
            sourceType = IImageController.SourceType.album;
        } else if (IImageController.SourceType.camera.name().equals(params.sourceType)) {
            sourceType = IImageController.SourceType.camera;
        }
        // Only isSaveToAlbum == 1 means true; 0, 2 or an unset int field give false. The reply to
        // the page is sent once chooseImage returns.
        callbackInterface.chooseImage(params.count, sizeType, sourceType, params.isSaveToAlbum == 1);
        callback.onResult(webview);
        return;
    }


    public class InnerParams {
        public int count;
        public String sizeType;
        public String sourceType;
        public int isSaveToAlbum;
    }

}
