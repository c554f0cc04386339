/*
 * Thin entry points into MonitorPluginRunner. obtainPlugin fetches a plugin on the calling thread
 * between Unit enter and exit calls, while dispatchCommand hands lifecycle commands to the monitor
 * thread.
 */
package monitor.plugin;

import app.main.MonitorPluginRunner;
import app.report.Unit;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import java.util.List;

public class MonitorController {
    public static volatile boolean pluginReady;

    public static QAPMMonitorPlugin obtainPlugin(String pluginName, boolean dispatched) {
        QAPMMonitorPlugin plugin = null;
        Unit holder = Unit.Holder.instance;
        // The call to the manager is bracketed by enter and exit on the shared Unit.
        holder.enter();
        MonitorPluginRunner tactic = MonitorPluginRunner.instance;
        plugin = MonitorPluginRunner.manager.obtainPlugin(dispatched, pluginName);
        holder.exit();
        return plugin;
    }

    /**
     * Codes: 1 resets then starts with names, 2 updates with names, 3 stops, 4 pauses; other codes
     * do nothing. The work runs on the monitor thread with no delay, so this returns before it
     * happens, and any exception is swallowed.
     */
    public static void dispatchCommand(final int command, final List<String> names) {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (command == 1) {
                        MonitorPluginRunner tactic = MonitorPluginRunner.instance;
                        tactic.reset();
                        tactic.startWith(names);
                    } else if (command == 2) {
                        MonitorPluginRunner tactic = MonitorPluginRunner.instance;
                        tactic.update(names);
                    } else if (command == 3) {
                        MonitorPluginRunner tactic = MonitorPluginRunner.instance;
                        tactic.stop();
                    } else if (command == 4) {
                        MonitorPluginRunner tactic = MonitorPluginRunner.instance;
                        tactic.pause();
                    }
                } catch (Throwable th) {

                }
            }
        }, 0L);
    }
}
