/*
 * Bridges an H5 call to a native handler. handle looks up the handler under the subclass's
 * method() name in FeatureSwitch and answers ret 1 with function_not_exist when none is
 * registered. Otherwise it passes the page's params and a lambda that routes the answer through
 * answer(), which subclasses override to filter delivery.
 */
package jsapi;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.uem.h5container.api.IH5ContainerService;

/**
 * A login JS API: the page's params go to the handler registered under method() in FeatureSwitch,
 * whose answer (a string) goes back to the page as data.
 */
public abstract class ActionJsApi extends JsApi {

    @Override
    public void handle(final ISafeWebView webView, String params, final CallbackH5 callback) {
        IH5ContainerService.ActionCallback action = FeatureSwitch.getInstance().callbacks.get(method());
        if (action == null) {
            callback.ret = 1;
            callback.errMsg = "system:function_not_exist";
            callback.onResult(webView);
            return;
        }
        // The lambda may run later, on whatever thread the handler uses, so the web view and
        // callback are captured for that moment.
        action.onAction(params, ret -> answer(webView, callback, ret));
    }

    /**
     * Sends the handler's answer to the page.
     */
    protected void answer(ISafeWebView webView, CallbackH5 callback, String ret) {
        callback.onResult(webView, ret);
    }
}
