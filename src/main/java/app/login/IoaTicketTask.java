/*
 * Runnable that posts the given parameters through the shared HttpProxy and reports the outcome to
 * the caller's callback. A null or empty URL list fails at once with code 1. Otherwise the request
 * carries headers built with id 0, and the inner TicketCallback turns the reply into code 0 or 1.
 */
package app.login;

import app.login3.LoginRespData;
import app.network.HttpProxy;
import app.network.ProxyRequest;
import callback.CallbackListener;
import logger.AppLogger;

import java.util.List;

public class IoaTicketTask implements Runnable {
    public final LoginNetworkImpl this$0;
    public final List val$urlList;
    public final LoginNetworkImpl.ResultCallback val$callback;
    public final String val$params;

    /**
     * Turns the proxy reply into the caller's code: 0 only when the parsed errorCode is 0 and the
     * user data has status 0, and 1 in every other case, including a parse that returns null.
     */
    class TicketCallback implements CallbackListener {
        TicketCallback() {
        }

        @Override
        public void onData(Object data) {
            AppLogger.log(1, "MUM_LoginNetworkImpl", "getNewIOAOfficialTicket, onSuccess");
            // The cast assumes the proxy delivers the body as a String.
            String resultStr = (String) data;
            LoginRespData resp = LoginRespData.parse(resultStr);
            int retCode = 1;
            if (resp != null && resp.errorCode == 0) {
                LoginRespData.UserData userData = resp.data;
                if (userData != null && userData.status == 0) {
                    retCode = 0;
                }
            }
            AppLogger.log(1, "MUM_LoginNetworkImpl", "getNewIOAOfficialTicket, onSuccess retCode = " + retCode);
            IoaTicketTask.this.val$callback.onResult(retCode, resultStr);
        }

        @Override
        public void onError(String data) {
            AppLogger.log(1, "MUM_LoginNetworkImpl", "getNewIOAOfficialTicket, onFail: " + data);
            // On failure, the error text is passed on in place of a response body.
            IoaTicketTask.this.val$callback.onResult(1, data);
        }
    }

    public IoaTicketTask(LoginNetworkImpl imp, List list, LoginNetworkImpl.ResultCallback resultCallback, String str) {
        this.this$0 = imp;
        this.val$urlList = list;
        this.val$callback = resultCallback;
        this.val$params = str;
    }

    @Override
    public void run() {
        List list = this.val$urlList;
        // This guard is checked before any request object is built, so an empty list never reaches
        // the proxy.
        if (list == null || list.isEmpty()) {
            AppLogger.log(3, "MUM_LoginNetworkImpl", "getNewIOAOfficialTicket url is null");
            this.val$callback.onResult(1, "urlList is invalid");
            return;
        }
        AppLogger.log(1, "MUM_LoginNetworkImpl", "getNewIOAOfficialTicket, sendHttpPostRequest in thread");
        ProxyRequest proxyRequest = new ProxyRequest();
        proxyRequest.code = 2;
        proxyRequest.urls = this.val$urlList;
        proxyRequest.jsonBody = this.val$params;
        HttpProxy instance = HttpProxy.Holder.instance;
        proxyRequest.addHeaders(instance.buildHeaders(0, "IAM", "xxx", false));
        CallbackListener callback = new TicketCallback();
        proxyRequest.code = 3;
        // requestNow receives the callback; the caller's callback is invoked only from
        // TicketCallback.
        instance.requestNow(proxyRequest, callback);
    }
}
