package larksso;

import standin.RequestCodes;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Lark (Feishu) SSO SDK client (larksso). No Lark app is reached:
 * startAuthorization answers at once, on the main thread, by handing the starting activity an intent
 * with a code made from the request (hash of app id, device id, scopes, state and time);
 * handleIntent gives that answer to the callback once.
 */
public class LarkSsoClient {

    public static final String KEY_CODE = "lark_sso_code";
    public static final String KEY_STATE = "lark_sso_state";

    /** The one client. */
    public static final class LarkSsoHolder {
        public static final LarkSsoClient INSTANCE = new LarkSsoClient();
    }

    /** What one sign-in asks for. */
    public static class LarkSsoConfig {
        public String appId;
        public String platform;
        public String language;
        public boolean optionFlag;
        public String deviceId;
        public List<String> scopes;
        public Activity context;
    }

    public LarkSsoConfig config;
    public Activity context;
    public LarkSsoCallback callback;
    private String pendingState;

    public static String generateDeviceId() {
        return UUID.randomUUID().toString();
    }

    /** A request needs an app id, a device id, scopes, an activity and a callback. */
    public boolean checkParams() {
        return config != null && notEmpty(config.appId) && notEmpty(config.deviceId) && config.scopes != null
                && !config.scopes.isEmpty() && context != null && callback != null;
    }

    public void startAuthorization() {
        pendingState = UUID.randomUUID().toString();
        Intent answer = new Intent();
        answer.putExtra(KEY_STATE, pendingState);
        answer.putExtra(KEY_CODE, RequestCodes.codeOf(config.appId + "|" + config.deviceId + "|" + config.scopes + "|"
                + config.platform + "|" + pendingState + "|" + System.currentTimeMillis()));
        final Activity activity = context;
        new Handler(Looper.getMainLooper()).post(() -> handleIntent(activity, answer));
    }

    /** Gives the answer in the intent, if it answers the pending request, to the callback. */
    public void handleIntent(Activity activity, Intent intent) {
        if (intent == null || pendingState == null || !pendingState.equals(intent.getStringExtra(KEY_STATE))) {
            return;
        }
        pendingState = null;
        callback.onSuccess(intent.getStringExtra(KEY_CODE), intent.getStringExtra(KEY_STATE));
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
