/*
 * Turns a metric tag into a category-prefixed tag, using a static map from tag to category that is
 * filled on first lookup. withCategory fills the map through initCategories when it is empty, then
 * joins the category and the tag with a hyphen.
 */
package app.metric;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 用一个HashMap保存Tag到Category的映射
 */
public class MetricTags {

    public static final HashMap<String, String> keyCategories = new HashMap<>();

    public static String withCategory(String tag) {
        // Null or empty tags give an empty string rather than null.
        if (TextUtils.isEmpty(tag)) return "";
        try {
            if (keyCategories.isEmpty()) initCategories();
            String cg = keyCategories.get(tag);
            if (!TextUtils.isEmpty(cg)) {
                // For example, "fd_leak" maps to "memory" and becomes "memory-fd_leak"; tags with
                // no entry come back unchanged.
                tag = cg + "-" + tag;
            }
        } catch (Throwable thr) {
        }
        // Any error during lookup is swallowed, so the input tag is returned as it came in.
        return tag;
    }

    public static void initCategories() {
        keyCategories.put("looper_metric", "looper");
        keyCategories.put("looper_metric", "looper");
        keyCategories.put("looper_stack", "looper");
        keyCategories.put("work_thread_lag", "looper");

        keyCategories.put("java_memory_ceiling_hprof", "memory");
        keyCategories.put("activity_leak", "memory");
        keyCategories.put("big_bitmap", "memory");
        keyCategories.put("fd_leak", "memory");
        keyCategories.put("native_memory", "memory");
        keyCategories.put("memory_quantile", "metric");

        keyCategories.put("io", "io");
        keyCategories.put("db", "db");
        keyCategories.put("device", "device");
        keyCategories.put("battery", "battery");

        keyCategories.put("launch_metric", "launch");

        keyCategories.put("traffic", "resource");
        keyCategories.put("traffic_detail", "resource");
        keyCategories.put("net_quality", "resource");
        keyCategories.put("battery_metric", "resource");
        keyCategories.put("battery_element", "resource");
        keyCategories.put("battery_ele_metric", "resource");

        keyCategories.put("page_launch", "launch");
    }

}
