/*
 * Base type for named plugins that configure themselves from a JSON object, with shared key names
 * for that configuration.
 */
package app.metric;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Plugin {

    public static final String SAMPLE_RATION_KEY = "sample_ratio";
    public static final String CRASH_KEY = "crash";
    public static final String FEATURES_KEY = "features";
    public static final String ATTA_CONFIG_KEY = "atta";

    public abstract void parsePluginConfig(JSONObject config) throws JSONException;

    public abstract String getName();
}
