/*
 * Asks the host's option menu controller to show the page's option menu; the request body is
 * ignored. ret 2 with a message is returned when no controller is set, or when showOptionMenu
 * reports failure by returning false. Success replies with no payload.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import com.tencent.tmf.sysweb.api.controller.IOptionMenuController;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.NullChecks;

public class ShowOptionMenu extends JsApi {
    @Override
    public void handle(ISafeWebView webview, String body, CallbackH5 callback) {
        IExternalController controller = webview.getExternalController();
        IOptionMenuController optionMenuController = controller.getOptionMenuController();
        // A host that never set an option menu controller gets this distinct message instead of
        // the generic failure.
        if (NullChecks.isNull(optionMenuController)) {
            callback.ret = 2;
            callback.errMsg = "system:optionmenu controller not init";
            callback.onResult(webview);
        } else {
            // The controller's boolean result alone decides success.
            if (optionMenuController.showOptionMenu()) {
                callback.onResult(webview);
            } else {
                callback.ret = 2;
                callback.errMsg = "system:error happen when invoke ShowOptionMenu";
                callback.onResult(webview);
            }
        }
    }

    @Override
    public String method() {
        return "ShowOptionMenu";
    }
}
