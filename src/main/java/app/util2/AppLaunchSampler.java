/*
 * Holds a Gson instance shared across the process, a check on whether text has characters outside
 * CJK ideographs, ASCII letters, digits and whitespace, and two steps that push a LaunchConfig
 * into the AppLaunchInstallerImpl singleton. applyLaunchConfig only forwards the protect-check
 * flag. scheduleNextLaunchMonitor decides whether the launch monitor runs, and when protect
 * checking is on it consults the installer's record of the last launch. Both steps log and swallow
 * any Throwable, so a bad config never reaches the caller.
 */
package app.util2;

import android.text.TextUtils;

import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.launch.AppLaunchInstallerImpl;

import app.metric.LaunchConfig;
import app.params.ArgReader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import marker.NamedMarker;
import password.PasswordChecker;
import text.StringBuilders;
import wifi.scan.TaskProvider;

public class AppLaunchSampler implements TaskProvider, PasswordChecker {

    /**
     * Public, but written only by getSharedConfig, so reading it directly before the first call
     * yields null.
     */
    public static volatile Gson sharedConfig;
    public static final Object NO_DECISION_TOKEN = new NamedMarker("NO_DECISION");

    /**
     * Double-checked lazy creation. The field is volatile so other threads see the fully built
     * config. It writes null fields too.
     */
    public static Gson getSharedConfig() {
        if (sharedConfig == null) {
            synchronized (AppLaunchSampler.class) {
                if (sharedConfig == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.serializeNulls();
                    sharedConfig = builder.create();
                }
            }
        }
        return sharedConfig;
    }

    @Override
    public ArgReader getTask(int id) {
        return new ArgReader(id, null);
    }

    @Override
    public boolean check(String... params) {
        // An empty argument array gives false; only the first argument is examined.
        if (params.length < 1) {
            return false;
        }
        if (TextUtils.isEmpty(params[0])) {
            return false;
        }
        String originText = params[0];
        if (TextUtils.isEmpty(originText)) {
            return false;
        }
        // True if the text contains anything besides CJK characters, ASCII letters, digits and whitespace
        if (originText.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*\\s*", "").length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void applyLaunchConfig(LaunchConfig launchConfig) {
        try {
            if (launchConfig.protectCheck) {
                AppLaunchInstallerImpl.getInstance().setProtectCheckEnabled(true);
            } else {
                AppLaunchInstallerImpl.getInstance().setProtectCheckEnabled(false);
            }
        } catch (Throwable throwable) {
            Logger.g.e("RMonitor_config", StringBuilders.concatWithThrowable("AppLaunchSampler, parseLaunchConfigInfo, t: ", throwable));
        }
    }

    public void scheduleNextLaunchMonitor(LaunchConfig launchconfig) {
        try {
            AppLaunchInstallerImpl appLaunchInstall = AppLaunchInstallerImpl.getInstance();
            // Worked cases: with enabled=true and protectCheck=true, checkLastLauncherUnsafe()
            // returning true turns the monitor off. If it returns false, setLauncherSafe(false) is
            // called first and then the monitor is turned on. With enabled=false the monitor is
            // off whatever protectCheck says.
            if (launchconfig.enabled) {
                if (launchconfig.protectCheck && appLaunchInstall.checkLastLauncherUnsafe()) {
                    appLaunchInstall.setLaunchMonitorEnabled(false);
                } else {
                    if (launchconfig.protectCheck) {
                        appLaunchInstall.setLauncherSafe(false);
                    }
                    appLaunchInstall.setLaunchMonitorEnabled(true);
                }
            } else {
                appLaunchInstall.setLaunchMonitorEnabled(false);
            }
        } catch (Throwable throwable) {
            Logger.g.e("RMonitor_config", StringBuilders.concatWithThrowable("AppLaunchSampler, scheduleNextLaunchMonitor, t: ", throwable));
        }
    }
}
