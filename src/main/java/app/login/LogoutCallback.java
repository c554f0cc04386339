/*
 * A ResultCallback that logs the incoming code and then re-derives the final code from the
 * response body through handleLoginResult.
 */
package app.login;

import errors.ErrorLogger;

public class LogoutCallback implements LoginNetworkImpl.ResultCallback {
    public final LoginNetworkImpl this$0;
    public final LoginNetworkImpl.ResultCallback val$callback;

    public LogoutCallback(LoginNetworkImpl imp, LoginNetworkImpl.ResultCallback resultCallback) {
        this.this$0 = imp;
        this.val$callback = resultCallback;
    }

    @Override
    public void onResult(int retCode, String retResult) {
        ErrorLogger.logJoined("logout onFinish() called with:  retCode = [", String.valueOf(retCode), "]", "MUM_LoginNetworkImpl");
        // The logged code is discarded; only errorCode in retResult decides whether the wrapped
        // callback gets 0 or 1.
        LoginNetworkImpl.handleLoginResult(this.this$0, retResult, this.val$callback);
    }
}
