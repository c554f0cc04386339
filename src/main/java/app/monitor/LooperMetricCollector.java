/*
 * Holds the optional ResultCache and a ZeroSupplier. A ResultCache pairs a bounded deque, whose
 * size is fixed when it is built, with a Total that adds up the overflowing results field by
 * field.
 */
package app.monitor;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Collects the drop-frame results of the looper metric. Without a cache the results are saved in
 * the monitor database; with one they wait in its queue, and those it cannot take are added up in
 * its total.
 */
public class LooperMetricCollector {
    public ResultCache cache;
    public final ZeroSupplier zeroSupplier = new ZeroSupplier();

    public static class ResultCache {
        public final LinkedBlockingDeque<DropFrameResultMeta> queue;
        public final Total total = new Total();

        /**
         * LinkedBlockingDeque throws IllegalArgumentException for a capacity below 1.
         */
        public ResultCache(int capacity) {
            queue = new LinkedBlockingDeque<>(capacity);
        }
    }

    /**
     * The sum of the results that did not fit the queue, bucket by bucket.
     */
    public static class Total extends DropFrameResultMeta {
        public void merge(DropFrameResultMeta meta) {
            // The three durations are plain long sums, which wrap without warning if they
            // overflow.
            totalDuration += meta.totalDuration;
            suspendDuration += meta.suspendDuration;
            hitchesDuration += meta.hitchesDuration;
            refreshCount = add(refreshCount, meta.refreshCount);
            refreshDuration = add(refreshDuration, meta.refreshDuration);
        }

        private static long[] add(long[] sum, long[] values) {
            // Copying sum out to the longer of the two lengths keeps every bucket from both sides.
            // Example: sum [1, 2] with values [3, 4, 5] gives [4, 6, 5].
            long[] out = java.util.Arrays.copyOf(sum, Math.max(sum.length, values.length));
            for (int i = 0; i < values.length; i++) {
                out[i] += values[i];
            }
            return out;
        }
    }
}
