/*
 * Runs DropFrameReportTask on hand-built DropFrameResultMeta values. It counts what reaches a
 * listener added to Mutexes.lockD and the looper_metric rows in the monitor database. BaseInfo.app
 * and dbHelper are set before the first task, because the task and savedRows both use them. All
 * three phases share one collector and one database, so the counts add up across phases: one valid
 * result, then three rejected ones, then two valid ones sent to a one-slot cache.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.tencent.ioa.Start;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.meta.DropFrameResultMeta;
import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.monitor2.MonitorDbHelper;
import locks.Mutexes;

/**
 * Drop frames: a valid result goes to the drop-frame listeners and is saved in the monitor
 * database, or waits in the collector's cache when it has one; an invalid one (a negative
 * duration, refreshes longer than the whole) is neither.
 */
@RunWith(Start.Runner.class)
public class DropFrameReportTaskTest {

    /**
     * The varargs sets both arrays: refreshCount gets a zero-filled array of the same length as
     * refreshDuration. For example, meta(5L, 0L) leaves both arrays empty.
     */
    private static DropFrameResultMeta meta(long total, long hitches, long... refreshDuration) {
        DropFrameResultMeta m = new DropFrameResultMeta();
        m.scene = "MainActivity";
        m.totalDuration = total;
        m.hitchesDuration = hitches;
        m.refreshCount = new long[refreshDuration.length];
        m.refreshDuration = refreshDuration;
        return m;
    }

    /**
     * Counts only the rows stored under plugin_name looper_metric, and try-with-resources closes
     * the cursor.
     */
    private static int savedRows() {
        try (Cursor c = BaseInfo.dbHelper.getReadableDatabase().rawQuery(
                "SELECT content FROM plugin_data WHERE plugin_name = ?", new String[]{"looper_metric"})) {
            return c.getCount();
        }
    }

    @Test
    public void keepsValidResultsOnly() {
        BaseInfo.app = RuntimeEnvironment.getApplication();
        BaseInfo.dbHelper = MonitorDbHelper.Companion.getInstance(BaseInfo.app);
        List<DropFrameResultMeta> heard = new ArrayList<>();
        Mutexes.lockD.getListeners().add((IDropFrameListener) heard::add);
        LooperMetricCollector collector = new LooperMetricCollector();

        // The refreshes add up to 600 + 300 = 900, which does not exceed the total of 1000, and
        // the hitches are not negative. This result is therefore heard once and saved once.
        new DropFrameReportTask(collector, meta(1000L, 10L, 600L, 300L)).run();
        assertEquals(1, heard.size());
        assertEquals(1, savedRows());

        // A hitches duration of -1 is rejected. The next line's refreshes add up to 600 + 500 =
        // 1100, more than the total of 1000, and the meta(5L, 0L) case has no refresh entries at
        // all.
        new DropFrameReportTask(collector, meta(1000L, -1L, 600L)).run();
        new DropFrameReportTask(collector, meta(1000L, 10L, 600L, 500L)).run();
        new DropFrameReportTask(collector, meta(5L, 0L)).run();
        assertEquals(1, heard.size());
        assertEquals(1, savedRows());

        // With a one-slot cache, two valid results leave one entry in the queue.
        // total.totalDuration is 2000, the second result's value and not the sum of 3000. The row
        // count stays 1, so cached results are not written to the database.
        collector.cache = new LooperMetricCollector.ResultCache(1);
        new DropFrameReportTask(collector, meta(1000L, 10L, 600L)).run();
        new DropFrameReportTask(collector, meta(2000L, 20L, 700L)).run();
        assertEquals(1, collector.cache.queue.size());
        assertEquals(2000L, collector.cache.total.totalDuration);
        assertEquals(1, savedRows());
    }
}
