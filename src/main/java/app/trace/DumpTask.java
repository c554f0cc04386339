/*
 * A Runnable built with a monitor, one lag info and the stack records sampled during that lag. run
 * fills the info and passes it to the monitor's listener.
 */
package app.trace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.torlavo.LagMonitorInfo;

/**
 * Hands one lag to the monitor's listener on the monitor thread, with the stacks sampled during it
 * grouped into runs of the same stack (in extraInfo "stacks": stack, count, start, end).
 */
public class DumpTask implements Runnable {
    public final LooperStackMonitor monitor;
    public final LagMonitorInfo info;
    public final ArrayList records;

    public DumpTask(LooperStackMonitor monitor, LagMonitorInfo info, ArrayList records) {
        this.monitor = monitor;
        this.info = info;
        this.records = records;
    }

    @Override
    public void run() {
        // With null or empty records, collectStackMsgCount and extraInfo keep their old values,
        // and the info still goes to the listener.
        if (records != null && !records.isEmpty()) {
            info.collectStackMsgCount = records.size();
            JSONArray stacks = new JSONArray();
            try {
                // groupFrames turns the records into runs of one stack. For example, records A, A,
                // B give two entries: A with count 2, then B with count 1.
                for (Object o : LooperStackMonitor.groupFrames(monitor, records)) {
                    LooperStackMonitor.StackRun run = (LooperStackMonitor.StackRun) o;
                    stacks.put(new JSONObject().put("stack", run.name).put("count", run.count)
                            .put("start", run.startTime).put("end", run.endTime));
                }
                info.extraInfo = new JSONObject().put("stacks", stacks);
            } catch (JSONException e) {
                // JSONObject.put declares the checked JSONException. It is rethrown unchecked
                // because run cannot declare it.
                throw new IllegalStateException(e);
            }
        }
        // With no listener set, the lag is dropped without a report.
        if (monitor.listener != null) {
            monitor.listener.onEvent(info);
        }
    }
}
