/*
 * Holds tunable trace settings with defaults, copies them from another instance and renders them
 * as a bracketed, comma-separated string.
 */
package app.trace;

import vpn.helpers.VpnUtils;

public class TraceOptions {
    public float threshold;
    public long intervalMs;
    public long stackDepth;
    public long timeoutMs;
    public boolean enabled;
    public String message;

    public TraceOptions() {
        threshold = 0.1F;
        intervalMs = 200L;
        stackDepth = 52L;
        timeoutMs = 3000L;
        enabled = true;
        message = "msg";
    }

    /**
     * A null argument is ignored; otherwise every field is overwritten, and message then refers to
     * the same String as other's.
     */
    public void copyFrom(TraceOptions other) {
        if (other != null) {
            threshold = other.threshold;
            intervalMs = other.intervalMs;
            timeoutMs = other.timeoutMs;
            stackDepth = other.stackDepth;
            enabled = other.enabled;
            message = other.message;
        }
    }

    @Override
    public String toString() {
        // Fields appear in the order threshold, intervalMs, stackDepth, timeoutMs, enabled, each
        // followed by a comma; message and "]" are passed to appendBoth for the end.
        StringBuilder builder = VpnUtils.newBuilderWith("[");
        builder.append(threshold);
        builder.append(",");
        builder.append(intervalMs);
        builder.append(",");
        builder.append(stackDepth);
        builder.append(",");
        builder.append(timeoutMs);
        builder.append(",");
        builder.append(enabled);
        builder.append(",");
        return VpnUtils.appendBoth(builder, message, "]");
    }
}
