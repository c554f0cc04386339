package ddauth;

import android.os.Bundle;

/** Stand-in for the DingTalk SDK's sign-in request (ddauth): scope and the app's state. */
public class SendAuthRequest {

    public static final String KEY_SCOPE = "_dd_auth_scope";
    public static final String KEY_STATE = "_dd_auth_state";

    public String scope;
    public String state;

    /** A request needs a scope. */
    public boolean checkArgs() {
        return scope != null && !scope.isEmpty();
    }

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_SCOPE, scope);
        bundle.putString(KEY_STATE, state);
    }
}
