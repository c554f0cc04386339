package app.custom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for RMonitor's user custom data (decompiled package "app.custom"): the key/values that
 * the app sets for its reports; fillCustomData adds them to a result as "user_custom" when there are
 * any.
 */
public class CustomDataManager {

    public static class Holder {
        public static final CustomDataManager INSTANCE = new CustomDataManager();
    }

    public final JSONObject userCustom = new JSONObject();

    public synchronized void fillCustomData(boolean withScene, String pluginName, String scene, JSONObject out) {
        try {
            if (userCustom.length() > 0) {
                JSONObject data = new JSONObject(userCustom.toString());
                if (withScene) {
                    data.put("scene", scene);
                }
                out.put("user_custom", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
