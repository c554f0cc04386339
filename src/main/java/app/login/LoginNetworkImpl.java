/*
 * Sends login-related JSON requests through the shared HttpProxy singleton and reports each
 * outcome as an int code plus the raw string. sendRequest uses LoginRetCodeHandler to derive the
 * code, and postJsonAsync uses an inline listener. Several entry points then pass the raw result
 * through handleLoginResult, which derives the code again from errorCode alone. accountLogin2 and
 * getGraphicData queue work on the IThreadPool service, while the other methods send from the
 * calling thread.
 */
package app.login;

import android.text.TextUtils;

import app.log.LogWrapper;
import app.login3.LoginRespData;
import app.network.HttpProxy;
import app.network.ProxyRequest;
import callback.CallbackListener;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import errors.ErrorLogger;
import logger.AppLogger;

import java.util.List;

public class LoginNetworkImpl {

    /**
     * The code is 0 on success and 1 on failure, or -1000002 from modifyGraphicLock. The string is
     * the response body, the error text, or null.
     */
    public interface ResultCallback {
        void onResult(int i, String str);
    }

    public void accountLogin2(final List<String> urlList, final String params, final ResultCallback callback) {
        // The log line dereferences urlList and params, so a null argument throws here, before
        // anything is queued.
        String sb = "accountLogin() called with: urlList size = " + urlList.size() + "], params.length = [" + params.length() + "], callback = [" + callback + "]";
        LogWrapper.info("MUM_LoginNetworkImpl", sb);
        // The task is queued under the name "accountLogin"; its reply keeps the code from
        // LoginRetCodeHandler without re-parsing.
        ServiceManager.with(ContextHolder.a).getService(IThreadPool.class).execute(new Runnable() {
            @Override
            public void run() {
                LoginNetworkImpl.this.sendRequest(40001001, urlList, params, callback);
            }
        }, "accountLogin", 1);
    }

    public void getGraphicData(final List<String> urlList, final String params, final ResultCallback callback) {
        LogWrapper.info("MUM_LoginNetworkImpl", "getGraphicData: ");
        // GraphicDataTask sends the request and routes its reply through handleLoginResult.
        ServiceManager.with(ContextHolder.a).getService(IThreadPool.class).execute(new GraphicDataTask(this, urlList, params, callback), "getGraphicData", 1);
    }

    /**
     * Runs on the caller's thread. The code from sendRequest is logged and then replaced by the
     * result of handleLoginResult.
     */
    public final void graphicRealRequest2(final List<String> urlList, final String params, final ResultCallback callback) {
        String sb = "graphicRealRequest() called with: urlList size = [" + urlList.size() + "], callback = [" + callback + "]";
        LogWrapper.info("MUM_LoginNetworkImpl", sb);
        sendRequest(40001001, urlList, params, new ResultCallback() {
            @Override
            public void onResult(int retCode, String retResult) {
                ErrorLogger.logJoined("graphicRealRequest onFinish() called with: retCode = [", String.valueOf(retCode), "]", "MUM_LoginNetworkImpl");
                LoginNetworkImpl.handleLoginResult(LoginNetworkImpl.this, retResult, callback);
            }
        });
    }

    public void logout(List<String> urlList, String params, final ResultCallback callback) {
        AppLogger.log(1, "MUM_LoginNetworkImpl", "logout");
        // postJsonAsync already checks data status, but handleLoginResult re-parses the body and
        // looks only at errorCode. So errorCode 0 with status 1 finally reports 0.
        postJsonAsync(0, urlList, params, "logout", new ResultCallback() {
            @Override
            public void onResult(int retCode, String retResult) {
                AppLogger.log(1, "MUM_LoginNetworkImpl", "logout, onFinish, retCode: " + retCode);
                LoginNetworkImpl.handleLoginResult(LoginNetworkImpl.this, retResult, callback);
            }
        });
    }

    /**
     * Without an account, or with an empty ticket, the callback fires at once with -1000002 and
     * nothing is sent. Otherwise the request goes out on the calling thread.
     */
    public void modifyGraphicLock(List<String> urlList, String params, ResultCallback callback, UserInfoBean account) {
        LogWrapper.info("MUM_LoginNetworkImpl", "modifyGraphicLock: ");
        if (account == null || TextUtils.isEmpty(account.ticket)) {
            LogWrapper.info("MUM_LoginNetworkImpl", "Session 登录态无效");
            callback.onResult(-1000002, null);
            return;
        }
        // Only reached with a non-empty account ticket; the ticket itself is not added to the
        // request.
        graphicRealRequest2(urlList, params, callback);
    }

    public final void sendRequest(int id, List<String> urlList, String params, ResultCallback callback) {
        // An empty list fails synchronously on the caller's thread, before any headers are built.
        if (urlList == null || urlList.isEmpty()) {
            callback.onResult(1, "urlList is null");
            return;
        }
        ProxyRequest proxyRequest = new ProxyRequest();
        proxyRequest.code = 2;
        // The id is used both as the request tag and as the first argument to buildHeaders.
        proxyRequest.tag = String.valueOf(id);
        proxyRequest.urls = urlList;
        proxyRequest.jsonBody = params;
        HttpProxy instance = HttpProxy.Holder.instance;
        proxyRequest.addHeaders(instance.buildHeaders(id, "IAM", "v1", false));
        LogWrapper.info("MUM_LoginNetworkImpl", "sendHttpPostRequest: " + proxyRequest);
        // LoginRetCodeHandler parses the body as LoginResponse and maps the result to 0 or 1
        // before the callback sees it.
        CallbackListener callback2 = new LoginRetCodeHandler(this, callback);
        proxyRequest.code = 3;
        instance.requestNow(proxyRequest, callback2);
    }

    /**
     * Unlike sendRequest, this sets no tag, and the reply is parsed as LoginRespData instead of
     * LoginResponse.
     */
    public void postJsonAsync(int id, List<String> keys, String json, String tag, final ResultCallback callback) {
        if (keys == null || keys.isEmpty()) {
            AppLogger.log(1, "MUM_LoginNetworkImpl", tag + " postJsonAsync url is null");
            callback.onResult(1, "urlList is null");
            return;
        }
        AppLogger.log(1, "MUM_LoginNetworkImpl", tag + " postJsonAsync start");
        // The anonymous listener reads the tag through this copy when it logs the outcome.
        final String str = tag;
        CallbackListener httpCallback = new CallbackListener() {
            @Override
            public void onData(Object result) {
                int retCode = 1;
                String resultStr = (String) result;
                LoginRespData resp = LoginRespData.parse(resultStr);
                // This rule is stricter than handleLoginResult: errorCode 0 with data status 2
                // yields 1 here.
                if (resp != null && resp.errorCode == 0) {
                    LoginRespData.UserData userData = resp.data;
                    if (userData != null && userData.status == 0) {
                        retCode = 0;
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(" postJsonAsync onSuccess retCode = ");
                sb.append(retCode);
                LogWrapper.info("MUM_LoginNetworkImpl", sb.toString());
                callback.onResult(retCode, resultStr);
            }

            @Override
            public void onError(String result) {
                LogWrapper.info("MUM_LoginNetworkImpl", str + " postJsonAsync onFail: " + result);
                // Failures pass the error text on with code 1.
                callback.onResult(1, result);
            }
        };
        ProxyRequest proxyRequest = new ProxyRequest();
        proxyRequest.code = 2;
        proxyRequest.urls = keys;
        proxyRequest.jsonBody = json;
        HttpProxy instance = HttpProxy.Holder.instance;
        proxyRequest.addHeaders(instance.buildHeaders(id, "IAM", "xxx", false));
        proxyRequest.code = 3;
        instance.requestNow(proxyRequest, httpCallback);
    }

    // Maps the response to 0 when its top-level error code is 0, otherwise to 1
    public static void handleLoginResult(LoginNetworkImpl imp, String retResult, ResultCallback callback) {
        LoginRespData resp = LoginRespData.parse(retResult);
        int retCode = 1;
        // Example: {errorCode 0, status 1} yields 0 here, because data status is not checked; null
        // from parse yields 1.
        if (resp != null && resp.errorCode == 0) {
            retCode = 0;
        }
        AppLogger.log(1, "MUM_LoginNetworkImpl", "changeRetCodeByRespData retCode: " + retCode);
        callback.onResult(retCode, retResult);
    }
}
