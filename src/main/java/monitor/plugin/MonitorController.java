package monitor.plugin;

import app.main.LoginHost;
import app.main.UpdateInfoManager;
import app.report.Unit;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import java.util.List;

public class MonitorController {
    public static volatile boolean pluginReady;

    public static QAPMMonitorPlugin obtainPlugin(String pluginName, boolean dispatched) {
        QAPMMonitorPlugin plugin = null;
        Unit holder = Unit.Holder.instance;
        holder.enter();
        LoginHost tactic = LoginHost.instance;
        plugin = ((UpdateInfoManager) LoginHost.manager).obtainPlugin(dispatched, pluginName);
        holder.exit();
        return plugin;
    }

    public static void dispatchCommand(final int command, final List<String> names) {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (command == 1) {
                        LoginHost tactic = LoginHost.instance;
                        tactic.reset();
                        tactic.startWith(names);
                    } else if (command == 2) {
                        LoginHost tactic = LoginHost.instance;
                        tactic.update(names);
                    } else if (command == 3) {
                        LoginHost tactic = LoginHost.instance;
                        tactic.stop();
                    } else if (command == 4) {
                        LoginHost tactic = LoginHost.instance;
                        tactic.pause();
                    }
                } catch (Throwable th) {

                }
            }
        }, 0L);
    }
}
