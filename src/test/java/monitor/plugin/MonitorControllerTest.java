/*
 * Drives the monitor unit through start-up and then through numbered plugin commands, checking
 * plugin state after each step. The shared helper drainMonitorThread is what keeps the checks in
 * order: start and dispatchCommand both hand work to the monitor thread, so each step waits for
 * that thread before reading whether a plugin runs. Other tests reuse the helper to wait for
 * monitor-thread work of their own, such as a report upload.
 */
package monitor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.ioa.Start;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.main.MonitorPluginRunner;
import app.report.Unit;

/**
 * The monitors' start and the plugin commands: start() starts looper_metric and memory_quantile
 * once (through the plugin factory) and sends the SLA check; command 4 pauses the running plugins,
 * 1 starts afresh with the given ones, 3 stops all.
 */
@RunWith(Start.Runner.class)
public class MonitorControllerTest {

    /** Waits until the monitor thread has run what was posted before (commands post again). */
    public static void drainMonitorThread() throws InterruptedException {
        // Three rounds instead of one, because work run on the monitor thread may post more work;
        // a latch only counts down after everything queued ahead of it, so three rounds also cover
        // work posted twice over.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ThreadManager.runInMonitorThread(done::countDown, 0L);
            // Fails the test instead of hanging when the thread has not reached the latch within
            // ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void startsMetricMonitorsThenFollowsCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Unit unit = Unit.Holder.instance;
        // Part of start()'s work runs on the monitor thread, so the fields and plugin states are
        // read after the drain.
        unit.start(app);
        drainMonitorThread();
        assertEquals(app, BaseInfo.app);
        assertTrue(unit.monitorsStarted);
        assertTrue(unit.isSLAReported);
        assertTrue(RMonitor.isStarted("looper_metric"));
        assertTrue(RMonitor.isStarted("memory_quantile"));
        // Keeps this instance so that the pause command below can be checked on the very plugin
        // that start() launched.
        QAPMMonitorPlugin metric = MonitorController.obtainPlugin("looper_metric", false);
        assertTrue(metric.isRunning());

        MonitorController.dispatchCommand(4, null);
        drainMonitorThread();
        assertFalse(metric.isRunning());

        // The unknown name is dropped: only big_bitmap ends up in the runner's started list, and
        // that plugin runs.
        MonitorController.dispatchCommand(1, Arrays.asList("big_bitmap", "no_such_plugin"));
        drainMonitorThread();
        assertEquals(Arrays.asList("big_bitmap"), MonitorPluginRunner.instance.started);
        assertTrue(MonitorController.obtainPlugin("big_bitmap", false).isRunning());

        // Stop-all empties the started list and leaves big_bitmap, started by the previous
        // command, not running.
        MonitorController.dispatchCommand(3, null);
        drainMonitorThread();
        assertTrue(MonitorPluginRunner.instance.started.isEmpty());
        assertFalse(MonitorController.obtainPlugin("big_bitmap", false).isRunning());
    }
}
