/*
 * Sets up Mars xlog for the calling process. It creates log and cache folders under the internal
 * files directory and looks up the current process name. It opens the Xlog appender with these and
 * installs it as the Log implementation. It then registers a broadcast receiver that flushes the
 * log buffer on demand. Any failure is swallowed, so logging stays unconfigured without an error
 * being reported.
 */
package app.log;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.Iterator;

public class XlogInitializer {

    public void init(Context context, String name, boolean consoleLogOpen) {
        try {
            File logDir = new File(context.getFilesDir(), "color_log");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            File cacheDir = new File(context.getFilesDir(), "color_log_cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            int myPid = Process.myPid();
            String processName = null;
            try {
                // The running-process list is searched for this pid. If the lookup throws or finds
                // no match, processName stays null and is passed to Xlog.open as null.
                Iterator<ActivityManager.RunningAppProcessInfo> it = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = it.next();
                    if (runningAppProcessInfo.pid == myPid) {
                        processName = runningAppProcessInfo.processName;
                        break;
                    }
                }
            } catch (Throwable ignored) {
            }
            Xlog.open(true, 0, 0, cacheDir.getAbsolutePath(), logDir.getAbsolutePath(), processName, name);
            // Log calls route to xlog only after this point. The receiver is registered after it,
            // so its own Log.i calls have an appender.
            Log.setLogImp(new Xlog());
            Log.setConsoleLogOpen(consoleLogOpen);
            registerFlushReceiver(context);
        } catch (Exception ignored) {
        }
    }

    public final void registerFlushReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // The action is built from the package name, so each app's receiver listens only for
            // its own flush intent.
            final String flushAction = context.getPackageName() + "_ACTION_FLUSH_LOG";
            intentFilter.addAction(flushAction);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Log.i("FLUSH_LOG", "receive " + action, new Object[0]);
                    // The filter already limits delivery to this action. The check guards against
                    // other intents arriving at this receiver.
                    if (flushAction.equals(action)) {
                        Log.i("FLUSH_LOG", "flush", new Object[0]);
                        // Flushes buffered log entries to the files synchronously, so they are on
                        // disk before onReceive returns.
                        Log.appenderFlushSync(true);
                    }
                }
            };
            // Senders must hold this package-scoped permission for the broadcast to be delivered.
            String permission = context.getPackageName() + ".FLUSH_LOG";
            // From Android 13 a dynamic receiver must say whether other apps may reach it; the
            // flush comes from this app's own processes only.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, intentFilter, permission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter, permission, null);
            }
        } catch (Exception ignored) {
        }
    }

}
