/*
 * The listener checks the mmkv store of LoginCache on every foreground event and calls
 * InstallTimeRecorder only when the stored value is empty. The single AppStateMonitor comes from a
 * holder interface.
 */
package appstate;

import android.app.Activity;
import android.text.TextUtils;

import app.activity.ActivityCallback;
import app.log.LogWrapper;
import app.login5.LoginCache;
import installtime.InstallTimeRecorder;

/**
 * Keeps the install-time record while the app runs: when the app comes to the foreground and the
 * record is gone (data cleared), it is written again.
 */
public class AppStateMonitor {
    public final ActivityCallback appStateListener = new ActivityCallback() {
        @Override
        public void onAppForeground(Activity activity) {
            String installTime = LoginCache.LoginCacheHolder.instance.mmkv.getString("key_app_install_time", "");
            // The empty default makes a missing key and a stored empty string the same case, so
            // each foreground repeats the write while the value stays empty.
            if (TextUtils.isEmpty(installTime)) {
                LogWrapper.info("MUM_DataSecurity", "onAppForeground: install time missing, record it");
                InstallTimeRecorder.InstallTimeRecorderHolder.instance.saveInstallTime();
            }
        }
    };

    public interface AppStateMonitorHolder {
        /**
         * Interface fields are implicitly static final, so this one instance is created when the
         * holder is first used.
         */
        AppStateMonitor instance = new AppStateMonitor();
    }
}
