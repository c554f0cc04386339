/*
 * Static helpers that find a running process's pid by name through ActivityManager, run work on
 * the main thread either inline or by posting to a main-looper Handler, and show a toast from any
 * thread by routing it through runOnMainThread.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.List;

public class AppUtil {
    public static int getPidByProcessName(Context context, String str) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                return -1;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return -1;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                // The match ignores case and the first match in list order wins, so if two
                // processes share a name, the pid of whichever the system lists first is returned.
                if (runningAppProcessInfo.processName != null && runningAppProcessInfo.processName.equalsIgnoreCase(str)) {
                    return runningAppProcessInfo.pid;
                }
            }
            return -1;
        } catch (Throwable th) {
            // Any failure gives -1, the same result as no match.
            return -1;
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long j) {
        // A positive delay is always posted, even on the main thread; only a zero or negative
        // delay on the main thread runs inline.
        if (Looper.getMainLooper() != Looper.myLooper() || j > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, j);
        } else {
            runnable.run();
        }
    }

    public static void showToast(final String str, final int i) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextHolder.b.getApplicationContext(), str, i).show();
            }
        });
    }
}
