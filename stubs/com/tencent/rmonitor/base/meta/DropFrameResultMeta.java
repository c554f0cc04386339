package com.tencent.rmonitor.base.meta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for RMonitor's drop-frame record (com.tencent.rmonitor.base.meta): one scene's frame
 * counts and durations (ms) by refresh bucket, with the app's custom data.
 */
public class DropFrameResultMeta {
    public String scene = "";
    public long totalDuration;
    public long suspendDuration;
    public long hitchesDuration;
    public long[] refreshCount = new long[0];
    public long[] refreshDuration = new long[0];
    public JSONObject userCustom;

    public JSONObject toJSONObject() {
        try {
            return toJSON();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject().put("scene", scene).put("total_duration", totalDuration)
                .put("suspend_duration", suspendDuration).put("hitches_duration", hitchesDuration);
        JSONArray counts = new JSONArray();
        JSONArray durations = new JSONArray();
        for (long c : refreshCount) {
            counts.put(c);
        }
        for (long d : refreshDuration) {
            durations.put(d);
        }
        o.put("refresh_count", counts).put("refresh_duration", durations);
        return userCustom == null ? o : o.put("user_custom", userCustom);
    }
}
