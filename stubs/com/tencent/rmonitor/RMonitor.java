package com.tencent.rmonitor;

import com.tencent.bugly.battery.plugins.BatteryElementMetricPlugin;
import com.tencent.bugly.battery.plugins.BatteryElementPlugin;
import com.tencent.bugly.battery.plugins.BatteryMetricPlugin;
import com.tencent.bugly.network.NetQualityMonitor;
import com.tencent.bugly.traffic.TrafficDetailPlugin;
import com.tencent.bugly.traffic.TrafficPlugin;
import com.tencent.rmonitor.asan.AddressSanitizer;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;
import com.tencent.rmonitor.bigbitmap.BigBitmapMonitor;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.looper.LooperMonitor;
import com.tencent.rmonitor.looper.WorkThreadMonitor;
import com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor;
import com.tencent.rmonitor.memory.leakdetect.MemoryLeakMonitor;
import com.tencent.rmonitor.metrics.MemoryQuantileMonitor;
import com.tencent.rmonitor.metrics.looper.DropFrameMonitor;
import com.tencent.rmonitor.natmem.NatMemMonitor;
import com.tencent.rmonitor.pagelaunch.PageLaunchPlugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Stand-in for the RMonitor entry (com.tencent.rmonitor.RMonitor): startMonitors makes the plugin of
 * each name (the plugin names the app uses) and starts it once, as the SDK does.
 */
public class RMonitor {

    private static final Map<String, Supplier<QAPMMonitorPlugin>> FACTORY = new ConcurrentHashMap<>();
    private static final Map<String, QAPMMonitorPlugin> STARTED = new ConcurrentHashMap<>();

    static {
        FACTORY.put("looper_metric", DropFrameMonitor::new);
        FACTORY.put("memory_quantile", MemoryQuantileMonitor::new);
        FACTORY.put("sub_memory_quantile", MemoryQuantileMonitor::new);
        FACTORY.put("looper_stack", LooperMonitor::new);
        FACTORY.put("work_thread_lag", WorkThreadMonitor::new);
        FACTORY.put("activity_leak", MemoryLeakMonitor::getInstance);
        FACTORY.put("big_bitmap", BigBitmapMonitor::getInstance);
        FACTORY.put("fd_leak", FdLeakMonitor::getInstance);
        FACTORY.put("native_memory", NatMemMonitor::getInstance);
        FACTORY.put("java_memory_ceiling_hprof", MemoryCeilingMonitor::getInstance);
        FACTORY.put("asan", AddressSanitizer::getInstance);
        FACTORY.put("traffic", TrafficPlugin::new);
        FACTORY.put("traffic_detail", TrafficDetailPlugin::new);
        FACTORY.put("net_quality", NetQualityMonitor::new);
        FACTORY.put("battery_element", BatteryElementPlugin::new);
        FACTORY.put("battery_ele_metric", BatteryElementMetricPlugin::new);
        FACTORY.put("battery_metric", BatteryMetricPlugin::new);
        FACTORY.put("page_launch", PageLaunchPlugin::new);
    }

    public static void startMonitors(List<String> names) {
        for (String name : names) {
            Supplier<QAPMMonitorPlugin> make = FACTORY.get(name);
            if (make != null && !STARTED.containsKey(name)) {
                QAPMMonitorPlugin plugin = make.get();
                STARTED.put(name, plugin);
                plugin.start();
            }
        }
    }

    public static boolean isStarted(String name) {
        return STARTED.containsKey(name);
    }

    /** The started plugin of that name, else null. */
    public static QAPMMonitorPlugin plugin(String name) {
        return STARTED.get(name);
    }
}
