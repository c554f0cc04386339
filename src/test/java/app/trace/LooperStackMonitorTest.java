/*
 * Tests LooperStackMonitor in two ways. The first runs a real thread that sleeps inside busyWork
 * and registers it with a lag sink, then reports one 50 ms frame and one 700 ms frame. Only the
 * long frame must produce a LagMonitorInfo, carrying the thread name, its duration and grouped
 * stacks that name busyWork. The second calls groupFrames directly on hand-made records to show
 * that only adjacent equal stacks merge.
 */
package app.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.calvador.ThreadStackRecord;
import app.torlavo.LagMonitorInfo;

/**
 * Lag stacks: a message of the looper thread that runs past the 200 ms threshold is reported with
 * the stacks sampled while it ran, grouped into runs of the same stack; a short one is not.
 */
@RunWith(Start.Runner.class)
public class LooperStackMonitorTest {

    /**
     * A 5 s sleep keeps the thread inside busyWork for the whole test, so every sample shows that
     * frame. An interrupt restores the flag and ends it early.
     */
    private static void busyWork() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void reportsLongMessageWithItsStacks() throws Exception {
        Thread looper = new Thread(LooperStackMonitorTest::busyWork, "test-looper");
        looper.start();
        ArrayBlockingQueue<LagMonitorInfo> lags = new ArrayBlockingQueue<>(4);
        LooperStackMonitor monitor = new LooperStackMonitor();
        // The sampled thread, its options and the sink that lag reports are offered to are
        // registered here; true means the monitor will sample it.
        assertTrue(monitor.shouldSample(looper, new TraceOptions(), lags::add));

        long begin = System.currentTimeMillis();
        monitor.onFrameEnd(begin);
        monitor.onSample(begin, begin + 50L);
        // 50 ms is under the 200 ms threshold, so no report may arrive within half a second.
        assertEquals(null, lags.poll(500, TimeUnit.MILLISECONDS));

        begin = System.currentTimeMillis();
        monitor.onFrameEnd(begin);
        // Real time must pass so the sampler can take several stacks of the thread while the frame
        // runs.
        Thread.sleep(700L);
        monitor.onSample(begin, System.currentTimeMillis());
        LagMonitorInfo lag = lags.poll(10, TimeUnit.SECONDS);
        assertNotNull(lag);
        assertTrue(lag.duration >= 700L);
        assertEquals("test-looper", lag.threadName);
        JSONArray stacks = lag.extraInfo.getJSONArray("stacks");
        assertTrue(stacks.getJSONObject(0).getString("stack").contains("busyWork"));
        // At least two consecutive samples had the same stack and were counted as one run.
        assertTrue(stacks.getJSONObject(0).getInt("count") >= 2);
        monitor.stop();
        // Stopping the monitor before interrupting the thread ends sampling, then releases the
        // sleeping thread.
        looper.interrupt();
    }

    @Test
    public void groupsOnlyAdjacentEqualStacks() {
        ArrayList<ThreadStackRecord> records = new ArrayList<>();
        // Stacks A, A, B, A at timestamps 0, 1000, 2000 and 3000, each with suspendTimeCost 3999.
        for (String s : Arrays.asList("A", "A", "B", "A")) {
            ThreadStackRecord r = new ThreadStackRecord();
            r.timeStamp = 1000L * records.size();
            r.suspendTimeCost = 3999L;
            r.stacks = s;
            records.add(r);
        }
        ArrayList runs = LooperStackMonitor.groupFrames(new LooperStackMonitor(), records);
        // Three runs: the first two A's merge, B stands alone, and the last A stays separate
        // because it is not next to the others.
        assertEquals(3, runs.size());
        LooperStackMonitor.StackRun first = (LooperStackMonitor.StackRun) runs.get(0);
        assertEquals(2, first.count);
        assertEquals(0L, first.startTime);
        // 1003 is the second record's timestamp of 1000 plus 3 taken from its 3999 suspend cost.
        assertEquals(1003L, first.endTime);
        // runIndex is zero-based, so the third run has index 2.
        assertEquals(2, ((LooperStackMonitor.StackRun) runs.get(2)).runIndex);
        // Runs of different stacks get different names.
        assertFalse(first.name.equals(((LooperStackMonitor.StackRun) runs.get(1)).name));
    }
}
