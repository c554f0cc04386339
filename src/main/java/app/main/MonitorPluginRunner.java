/*
 * Keeps in started the names of the plugins it has started, and reaches each plugin through the
 * shared registry manager. Every method is synchronized on the one instance. reset and stop both
 * end in pause, and startWith is the same as update, so starting only adds: names already running
 * are left alone.
 */
package app.main;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import java.util.ArrayList;
import java.util.List;

import app.diagnostics.RootDetector;

/**
 * Runs the monitor plugins that the commands of MonitorController name: start, add, stop, pause.
 * started lists the plugins that run.
 */
public class MonitorPluginRunner {
    public static final MonitorPluginRunner instance = new MonitorPluginRunner();
    public static final MonitorPluginRegistry manager = new MonitorPluginRegistry(new RootDetector());
    public final List<String> started = new ArrayList<>();

    /**
     * Stops every plugin, so that startWith begins afresh.
     */
    public synchronized void reset() {
        stop();
    }

    public synchronized void startWith(List<String> names) {
        update(names);
    }

    /**
     * Starts the plugins of names that do not run yet.
     */
    public synchronized void update(List<String> names) {
        for (String name : names) {
            QAPMMonitorPlugin plugin = manager.obtainPlugin(true, name);
            // A name listed twice starts once. A name the factory cannot build is skipped and
            // never enters started.
            if (plugin != null && !started.contains(name)) {
                plugin.start();
                started.add(name);
            }
        }
    }

    public synchronized void stop() {
        pause();
    }

    /**
     * Stops the running plugins.
     */
    public synchronized void pause() {
        for (String name : started) {
            // obtainPlugin(false) cannot be null here, because every name in started was added
            // only after a non-null plugin was cached under it.
            manager.obtainPlugin(false, name).stop();
        }
        started.clear();
    }
}
