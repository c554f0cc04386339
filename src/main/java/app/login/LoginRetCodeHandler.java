/*
 * Listens for the HttpProxy reply on behalf of sendRequest and hands the caller a code plus the
 * raw string. The response is parsed as LoginResponse: code 0 needs retCode 0 and user status 0,
 * and every other case, including a failed parse, gives 1. Errors are passed on with code 1 and
 * their text.
 */
package app.login;

import app.log.LogWrapper;
import app.login2.LoginResponse;
import callback.CallbackListener;
import vpn.helpers.VpnUtils;

public class LoginRetCodeHandler implements CallbackListener {
    public final LoginNetworkImpl this$0;
    public final LoginNetworkImpl.ResultCallback val$callback;

    public LoginRetCodeHandler(LoginNetworkImpl imp, LoginNetworkImpl.ResultCallback resultCallback) {
        this.this$0 = imp;
        this.val$callback = resultCallback;
    }

    @Override
    public void onData(Object data) {
        String str = (String) data;
        // The length is computed null-safely for the log, so a null body logs 0.
        String sb = "getLoginRetCode() called with: data.length = [" + (str == null ? 0 : str.length()) + "]";
        LogWrapper.info("MUM_LoginNetworkHelper", sb);
        LoginResponse resp = LoginResponse.parse(str);
        int retCode = 1;
        if (resp != null && resp.retCode == 0) {
            LoginResponse.LoginUserData loginUserData = resp.data;
            if (loginUserData != null && loginUserData.status == 0) {
                retCode = 0;
            }
        }
        LogWrapper.info("MUM_LoginNetworkImpl", "onSuccess retCode = " + retCode);
        // The unchanged body goes along with the code, so later handlers can parse it again.
        this.val$callback.onResult(retCode, str);
    }

    @Override
    public void onError(String data) {
        VpnUtils.logMessage("onFail: ", data, "MUM_LoginNetworkImpl");
        // On failure, the error text takes the place of a response body.
        this.val$callback.onResult(1, data);
    }
}
