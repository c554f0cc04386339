/*
 * Runs a periodic refresh on the main thread: start posts the first run, and each run records its
 * time, asks for the company config and strategy, and posts the next run. schedule can pull a run
 * forward, and because it removes the pending run first, at most one run is queued.
 */
package timer;

import android.os.Handler;
import android.os.Looper;

import app.companyconfig.CompanyConfig;
import app.ioa.strategy.ConfigFetcher;
import app.log.LogWrapper;

/**
 * 定时任务管理器: every 10 minutes (or when scheduled sooner) it asks for the company config
 * (6003, refreshed when 10 minutes old) and the strategy (6621, within its own interval).
 */
public class TimerTask implements Runnable {
    /**
     * 10 minutes: 10 × 60 × 1000 = 600000 ms.
     */
    public static final long INTERVAL = 10 * 60 * 1000L;

    public interface TimerTaskHolder {
        /**
         * Interface fields are static and final, and the interface is initialised on first access,
         * so this gives one lazily created shared timer.
         */
        TimerTask instance = new TimerTask();
    }

    /** When the tasks last ran (ms); 0 before the first run. */
    public long lastRunTime = 0L;
    /**
     * Posting to the main looper makes run execute on the main thread, whoever calls schedule.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private boolean started;

    /** Starts the period once; later calls leave the pending run as it is. */
    public synchronized void start() {
        if (!started) {
            started = true;
            // The first run comes INTERVAL after start, not immediately.
            schedule(INTERVAL, "start");
        }
    }

    /** The next run in delayMs, replacing a pending one. */
    public void schedule(long delayMs, String tag) {
        LogWrapper.info("TimerTask", "[" + tag + "] schedule in " + delayMs + " ms");
        // Without this removal, repeated schedules would queue several runs, each posting its own
        // next run and multiplying the refreshes.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMs);
    }

    @Override
    public void run() {
        lastRunTime = System.currentTimeMillis();
        // Delay 0 asks the company config for an immediate check.
        CompanyConfig.InstanceHolder.instance.scheduleConfigUpdate(0L);
        ConfigFetcher.InstanceHolder.instance.fetch("定时任务", false, false);
        // Rescheduling from inside run keeps the period going; a run pulled forward restarts the
        // 10-minute count from then.
        schedule(INTERVAL, "timer");
    }
}
