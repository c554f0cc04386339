/*
 * Uses the same lookup and dispatch as ActionJsApi, but the answer reaches the page only while the
 * JsApiHost reports itself alive; otherwise it is dropped without error.
 */
package jsapi;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import bridge.JsApiHost;

/**
 * iOA_sendTempTicket: hands a temporary ticket to the login module. Its answer may come after the
 * ticket exchange, and is dropped once the page's activity has finished.
 */
public class TicketJsApi extends ActionJsApi {

    private final JsApiHost host;

    public TicketJsApi(JsApiHost host) {
        this.host = host;
    }

    @Override
    protected void answer(ISafeWebView webView, CallbackH5 callback, String ret) {
        // The check runs when the answer arrives, which may be well after handle returned.
        if (host.isAlive()) {
            super.answer(webView, callback, ret);
        }
    }

    @Override
    public String method() {
        return "iOA_sendTempTicket";
    }
}
