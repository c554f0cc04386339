/*
 * Static tests over drop-frame results.
 */
package app.metric;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

/**
 * Plausibility checks of the drop-frame results before they are kept.
 */
public class DataChecker {

    /**
     * A result that covers less than minDurationMs is too short to count.
     */
    public static boolean isTooShort(DropFrameResultMeta meta, long minDurationMs) {
        // The comparison is strict: a result exactly minDurationMs long is not too short.
        return meta.totalDuration < minDurationMs;
    }

    public static boolean hasNegative(long[] values) {
        // An empty array has no negative value and gives false; a null array throws in the loop.
        for (long v : values) {
            if (v < 0L) {
                return true;
            }
        }
        return false;
    }
}
