/*
 * Binds the user-info API name to ActionJsApi's handler lookup and answer path.
 */
package jsapi;

/**
 * iOA_getUserInfo: the page asks the login module for the signed-in user's info.
 */
public class UserInfoJsApi extends ActionJsApi {

    @Override
    public String method() {
        return "iOA_getUserInfo";
    }
}
