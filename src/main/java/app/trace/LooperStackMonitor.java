/*
 * Samples the call stacks of a looper thread through QuickJavaThreadTrace and turns lags into dump
 * tasks. start reads the "looper_stack" plugin config, builds the trace, launches a sampling
 * thread and creates a Handler on the monitor thread's looper. When a gap is long enough,
 * collectStack fetches the native stack string, parses it into sorted ThreadStackRecord entries
 * and posts a DumpTask to that handler. groupFrames folds such records into runs of identical
 * stacks. collectStack uses trace and handler without a null check, so start must have returned
 * true first.
 */
package app.trace;

import android.os.Handler;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.config.ConfigProxy;
import com.tencent.rmonitor.base.thread.trace.QuickJavaThreadTrace;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;

import app.torlavo.LagMonitorInfo;
import app.calvador.ThreadStackRecord;
import app.calvador.ThreadTraceTask;
import app.metric.ConfigItem;
import app.metric.StackConfigItem;
import callback2.ResultListener;
import runner.MonitorConfig;
import vpn.helpers.VpnUtils;

public class LooperStackMonitor extends MonitorBase {
    public QuickJavaThreadTrace trace;
    public ResultListener listener;
    public Handler handler;

    /**
     * Everything stays null until start succeeds; pause and resume check trace for null, so they
     * do nothing before then.
     */
    public LooperStackMonitor() {
        trace = null;
        listener = null;
        handler = null;
    }

    /**
     * One run of consecutive records sharing a stack: startTime is the first record's timestamp,
     * endTime the last record's timestamp plus its suspendTimeCost divided by 1000, count the
     * number of records, runIndex the run's position in the result list and name the shared stack
     * text.
     */
    public class StackRun {
        public long startTime;
        public long endTime;
        public int count;
        public int runIndex;
        public String name;

        public StackRun() {
        }
    }

    // Merges consecutive records with identical stacks into runs.
    public static ArrayList groupFrames(LooperStackMonitor monitor, ArrayList frames) {
        // Returns null, not an empty list, when frames is empty; every element must be a
        // ThreadStackRecord or the casts throw.
        ArrayList result = null;
        if (frames.size() > 0) {
            StackRun current = monitor.new StackRun();
            current.startTime = ((ThreadStackRecord) frames.get(0)).timeStamp;
            current.endTime = ((ThreadStackRecord) frames.get(0)).timeStamp
                    + ((ThreadStackRecord) frames.get(0)).suspendTimeCost / 1000L;
            current.count = 1;
            current.name = ((ThreadStackRecord) frames.get(0)).stacks;
            current.runIndex = 0;
            result = new ArrayList();
            result.add(current);
            int idx = 1;
            while (idx < frames.size()) {
                String stack = ((ThreadStackRecord) frames.get(idx)).stacks;
                // Only adjacent records merge, so stacks A, A, B, A give three runs. Example: A at
                // 100 with suspendTimeCost 2000, A at 110 with 2000 and B at 130 with 0 give run 0
                // (100 to 112, count 2) and run 1 (130 to 130, count 1); the division truncates,
                // so 1999 would add 1.
                if (stack.equals(current.name)) {
                    current.count++;
                    current.endTime = ((ThreadStackRecord) frames.get(idx)).timeStamp +
                            ((ThreadStackRecord) frames.get(idx)).suspendTimeCost / 1000L;
                    idx++;
                } else {
                    // Read before the add, so it equals the new run's index in result.
                    int currentIdx = result.size();
                    current = monitor.new StackRun();
                    current.startTime = ((ThreadStackRecord) frames.get(idx)).timeStamp;
                    current.endTime = ((ThreadStackRecord) frames.get(idx)).timeStamp +
                            ((ThreadStackRecord) frames.get(idx)).suspendTimeCost / 1000L;
                    current.count = 1;
                    current.name = ((ThreadStackRecord) frames.get(idx)).stacks;
                    current.runIndex = currentIdx;
                    result.add(current);
                    idx++;
                }
            }
        }
        return result;
    }

    @Override
    public void collectStack(LagMonitorInfo info, long pauseTimestamp, long lastTimestamp) {
        QuickJavaThreadTrace local = trace;
        if (local != null) {
            local.b();
        }
        // Only gaps longer than traceOptions.intervalMs count as lag; shorter ones post nothing.
        if (lastTimestamp > traceOptions.intervalMs) {
            onLagDetected(info);
            long lastDelay = info.lastStackRequestTime;
            // Stays null, and the DumpTask gets null, when the trace is inactive, its thread is
            // dead or the native call returns null.
            ArrayList records = null;
            if (trace.f) {
                Thread traceThread = trace.d;
                if (traceThread != null && traceThread.isAlive()) {
                    String rawStack = trace.nativeGetStackTrace(
                            trace.e, lastDelay, pauseTimestamp);
                    if (rawStack != null) {
                        records = new ArrayList();
                        // Records are separated by '#', their fields by '%'.
                        String[] parts = rawStack.split("#");
                        for (String entry : parts) {
                            String[] fields = entry.split("%");
                            // Entries with other than five fields are skipped, including an empty
                            // entry or one whose stack text holds a '%'. Example:
                            // "100%3%2000%5%main.run" yields timeStamp 100, walkStackTimeCost 3,
                            // suspendTimeCost 2000, requestDelay 5 and stacks "main.run".
                            if (fields != null && fields.length == 5) {
                                try {
                                    ThreadStackRecord record = new ThreadStackRecord();
                                    record.timeStamp = Long.parseLong(fields[0]);
                                    record.walkStackTimeCost = Long.parseLong(fields[1]);
                                    record.suspendTimeCost = Long.parseLong(fields[2]);
                                    record.requestDelay = Long.parseLong(fields[3]);
                                    record.stacks = fields[4];
                                    records.add(record);
                                } catch (Throwable error) {
                                    Logger.g.b("RMonitor_TStackInfoParser", error);
                                }
                            }
                        }
                        // Order comes from ThreadStackRecord's own comparison, so it must be
                        // Comparable or the sort throws.
                        Collections.sort(records);
                        if (trace.a) {
                            rawStack.substring(rawStack.lastIndexOf("#") + 1);
                        }
                    }
                }
            }
            LagMonitorInfo clone = info.copy();
            // The dump runs on the monitor thread's looper through the handler, not on the calling
            // thread.
            handler.post(new DumpTask(this, clone, records));
        }
    }

    @Override
    public void resume(LagMonitorInfo info, long ts) {
        QuickJavaThreadTrace local = trace;
        if (local != null) {
            local.a();
        }
    }

    @Override
    public boolean start(ResultListener listener) {
        if (trace == null) {
            // The config is refreshed before the plugin entry is read; useResume true and
            // checkInterval false stay as defaults unless pluginConfig is a StackConfigItem.
            MonitorConfig config = ConfigProxy.INSTANCE.getConfig();
            config.refresh();
            boolean useResume = true;
            boolean checkInterval = false;
            ConfigItem item = config.findPluginEntry("looper_stack").pluginConfig;
            if (item instanceof StackConfigItem) {
                useResume = ((StackConfigItem) item).useResume;
                checkInterval = ((StackConfigItem) item).checkInterval;
            }
            trace = new QuickJavaThreadTrace(looperThread, useResume, checkInterval);
            QuickJavaThreadTrace t = trace;
            boolean ok = false;
            if (t.f) {
                Thread traceThread = t.d;
                if (traceThread != null) {
                    ok = traceThread.isAlive();
                }
            }
            // Creation and this alive check happen only while trace is null; after a failed check
            // trace is cleared so the next start checks again.
            if (!ok) {
                trace = null;
                return false;
            }
        }

        this.listener = listener;
        QuickJavaThreadTrace t = trace;
        // The cast applies to stackDepth before the multiply, so this is int arithmetic: a
        // stackDepth of 52 gives 52000.
        int intervalMs = (int) traceOptions.stackDepth * 1000;
        if (t.f) {
            Thread traceThread = t.d;
            if (traceThread != null && traceThread.isAlive()) {
                t.b_4 = intervalMs;
                t.c = 100;
                // Each call that reaches here with an active trace starts another sampling thread,
                // named "QST-" plus the traced thread's name.
                Thread thread = new Thread(new ThreadTraceTask(t));
                thread.setName(VpnUtils.newBuilderWith("QST-").append(t.d.getName()).toString());
                thread.start();
            }
        }
        // Runs even when no sampling thread was started above, and start still returns true.
        trace.a();

        // Recreated on every start; collectStack posts its dumps here.
        handler = new Handler(ThreadManager.getMonitorThreadLooper());
        return true;
    }

    @Override
    public void pause() {
        QuickJavaThreadTrace t = trace;
        // The null check lets pause run before start or after a failed start without effect.
        if (t != null) {
            t.b();
        }
    }

    @Override
    public void onRelease() {
    }
}
