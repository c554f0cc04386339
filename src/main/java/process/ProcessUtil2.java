/*
 * Resolves the current process name once and caches it in a static field, so later calls return
 * the cached name without asking the system again.
 */
package process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Name of the process this code runs in, e.g. "com.example" for the main process and
 * "com.example:push" for a secondary one.
 */
public class ProcessUtil2 {

    /**
     * The cached name. An empty or null result is stored too but is not treated as cached, so the
     * lookup runs again on the next call.
     */
    private static String sProcessName;

    /**
     * Asks the platform (API 28+), then the activity manager by pid, then the application info.
     * The first non-empty answer is kept for later calls.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String name = null;
        // Application.getProcessName exists from API 28 on; older devices go straight to the
        // fallbacks.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        // With a null context and no API 28 answer, the method returns null.
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matches the entry whose pid equals this process. The loop runs to the end,
                    // but pids are unique, so at most one entry matches.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
            // Last resort: the application's declared process name, which in a secondary process
            // may differ from the process this code runs in.
            if (TextUtils.isEmpty(name) && context.getApplicationInfo() != null) {
                name = context.getApplicationInfo().processName;
            }
        }
        sProcessName = name;
        return name;
    }
}
