/*
 * Starts the looper metric monitor plus a memory-quantile monitor through RMonitor, at most once
 * per helper, guarded by its monitorsStarted flag.
 */
package app.report;

import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.base.meta.BaseInfo;

import java.util.ArrayList;

public class MonitorStarter implements Runnable {

    public final Unit helper;

    public MonitorStarter(Unit helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (!helper.monitorsStarted) {
            // The flag is set before the monitors start, so later runs on the same helper do
            // nothing.
            helper.monitorsStarted = true;

            ArrayList<String> monitorList = new ArrayList<>(2);
            monitorList.add("looper_metric");

            // The main process gets memory_quantile; any other process gets sub_memory_quantile.
            if (ProcessUtil.isMainProcess(BaseInfo.app)) {
                monitorList.add("memory_quantile");
            } else {
                monitorList.add("sub_memory_quantile");
            }

            RMonitor.startMonitors(monitorList);
        }
    }
}
