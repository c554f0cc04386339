/*
 * Chooses which of three plugins (native_memory, fd_leak, asan) to run and checks whether another
 * of them has already started. selectPlugin reads each plugin's enabled flag from ConfigProxy and
 * returns "none" when all are off. Otherwise it returns a plugin picked by an earlier call on this
 * instance, or draws one of the enabled plugins at random and records it in a hasChoose flag.
 * getInstance hands out one shared instance using double-checked locking.
 */
package plugin.select;

import com.tencent.bugly.common.utils.ContextUtil;
import com.tencent.bugly.common.utils.DeviceInfoUtil;
import com.tencent.bugly.common.utils.RMonitorFeatureHelper;
import com.tencent.rmonitor.base.config.ConfigProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.metric.MetricTags;

public class PluginSelector {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile PluginSelector instance;
    /**
     * These flags are set by selectPlugin's random pick and checked before any new draw, so later
     * calls keep returning the same plugin.
     */
    public boolean hasChooseObneNia = false;
    public boolean hasChooseNativeMemory = false;
    public boolean hasChooseASan = false;

    public static PluginSelector getInstance() {
        if (instance == null) {
            synchronized (PluginSelector.class) {
                if (instance == null) {
                    instance = new PluginSelector();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true if any of the three plugins other than plugin is started; names are compared
     * after MetricTags.withCategory, so only one of the three raw names excludes itself.
     */
    public boolean isOtherPluginStarted(String plugin) {
        String pluginWithSampleId = MetricTags.withCategory(plugin);
        List<String> tempList = Arrays.asList(MetricTags.withCategory("native_memory"), MetricTags.withCategory("fd_leak"), MetricTags.withCategory("asan"));
        for (String other : tempList) {
            if (pluginWithSampleId.equals(other)) {
                continue;
            }
            if (RMonitorFeatureHelper.getInstance().isPluginStarted(other)) {
                return true;
            }
        }
        return false;
    }

    public boolean isX86Abi() {
        String abi = DeviceInfoUtil.getCpuAbiByLibDir(ContextUtil.getGlobalContext());
        return abi.contains("x86") || abi.contains("fail");
    }

    public String selectPlugin() {
        boolean isNativeMemoryEnabled = ConfigProxy.INSTANCE.getConfig().d("native_memory").enabled;
        boolean isObneNiaEnabled = ConfigProxy.INSTANCE.getConfig().d("fd_leak").enabled;
        boolean isASanEnabled = ConfigProxy.INSTANCE.getConfig().d("asan").enabled;
        boolean isPluginEnable = isASanEnabled || isObneNiaEnabled || isNativeMemoryEnabled;

        if (!isPluginEnable) {
            return "none";
        }

        String selectedPlugin;
        // A plugin picked earlier is returned again without rechecking its own enabled flag; flags
        // are tested in the order native_memory, fd_leak, asan.
        if (hasChooseNativeMemory) {
            selectedPlugin = "native_memory";
        } else if (hasChooseObneNia) {
            selectedPlugin = "fd_leak";
        } else if (hasChooseASan) {
            selectedPlugin = "asan";
        } else {
            selectedPlugin = null;
        }
        if (selectedPlugin != null) {
            return selectedPlugin;
        }

        // At least one flag was true to pass the "none" check, so this list is never empty.
        List<String> enabled = new ArrayList<>();
        if (isNativeMemoryEnabled) {
            enabled.add("native_memory");
        }
        if (isObneNiaEnabled) {
            enabled.add("fd_leak");
        }
        if (isASanEnabled) {
            enabled.add("asan");
        }

        // Math.random() lies in [0,1), so the index runs from 0 to size-1; e.g. with two enabled
        // plugins a draw of 0.7 gives index 1.
        selectedPlugin = enabled.get((int) (Math.random() * enabled.size()));

        // Records the pick so later calls return it for as long as any plugin stays enabled.
        switch (selectedPlugin) {
            case "native_memory":
                hasChooseNativeMemory = true;
                break;
            case "fd_leak":
                hasChooseObneNia = true;
                break;
            case "asan":
                hasChooseASan = true;
                break;
            default:
        }

        return selectedPlugin;
    }
}
