package com.tencent.rmonitor.launch;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for RMonitor's launch monitor (com.tencent.rmonitor.launch): times the launch spans that
 * the app opens and closes, keeps its tags, and logs the full launch when it is reported.
 */
public class AppLaunchMonitor {

    private static final AppLaunchMonitor INSTANCE = new AppLaunchMonitor();
    private final long launchStart = SystemClock.elapsedRealtime();
    private final Map<String, Long> openSpans = new ConcurrentHashMap<>();
    private final Map<String, Long> spanCosts = new ConcurrentHashMap<>();
    private final List<String> tags = new ArrayList<>();

    public static AppLaunchMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public void spanStart(String spanName, String parentSpanName) {
        openSpans.put(spanName, SystemClock.elapsedRealtime());
    }

    public void spanEnd(String spanName) {
        Long start = openSpans.remove(spanName);
        if (start != null) {
            spanCosts.put(spanName, SystemClock.elapsedRealtime() - start);
        }
    }

    /** Closes a span counted from the launch itself. */
    public void endSpanFromLaunch(String spanName) {
        spanCosts.put(spanName, SystemClock.elapsedRealtime() - launchStart);
    }

    public synchronized void reportAppFullLaunch() {
        Log.i("RMonitor_launch", "full launch " + (SystemClock.elapsedRealtime() - launchStart) + " ms, spans " + spanCosts
                + ", tags " + tags);
    }
}
