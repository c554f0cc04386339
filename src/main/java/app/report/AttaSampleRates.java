/*
 * Parses the sample-rate block of the atta configuration into a map from event name to rate.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.metric.Plugin;

/**
 * The "atta" settings: the sample rate of each SLA event name, with "default" for the others.
 */
public class AttaSampleRates extends Plugin {
    public final HashMap<String, Float> rates = new HashMap<>();

    /**
     * Reads {"sample_ratio": {name: rate}}; rates of the same name are replaced.
     */
    @Override
    public void parsePluginConfig(JSONObject config) throws JSONException {
        // A missing block, or one that is not an object, throws JSONException; names absent from a
        // new config keep their old rate.
        JSONObject ratios = config.getJSONObject(SAMPLE_RATION_KEY);
        for (Iterator<String> it = ratios.keys(); it.hasNext(); ) {
            String key = it.next();
            // Integers are read as doubles, so {"x": 1} stores 1.0f.
            rates.put(key, (float) ratios.getDouble(key));
        }
    }

    @Override
    public String getName() {
        return ATTA_CONFIG_KEY;
    }
}
