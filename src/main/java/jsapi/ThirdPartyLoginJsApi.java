/*
 * Binds the third-party login API name to the shared handler lookup and answer path of
 * ActionJsApi.
 */
package jsapi;

/**
 * iOA_callThirdPartyLogin: the page asks the login module for third-party login params.
 */
public class ThirdPartyLoginJsApi extends ActionJsApi {

    @Override
    public String method() {
        return "iOA_callThirdPartyLogin";
    }
}
