/*
 * Module run at priority 40 that saves the app install time once and registers the app state
 * monitor's listener on the application.
 */
package app.login4;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.tmf.android.application.ContextHolder;

import appstate.AppStateMonitor;
import module.BaseModule;
import installtime.InstallTimeRecorder;
import app.log.LogWrapper;
import app.login5.LoginCache;

@com.tencent.tmf.android.annotation.Module(priority = 40)
public class InstallTimeModule extends BaseModule {
    @Override public void recordInstallTime() {
        InstallTimeRecorder recorder = InstallTimeRecorder.InstallTimeRecorderHolder.instance;
        String lastInstallTime = LoginCache.LoginCacheHolder.instance.mmkv.getString("key_app_install_time", "");
        LogWrapper.info("MUM_DataSecurity", "saveInstallTime: last installTime = " + lastInstallTime);
        // Saves only while the login cache has no install time, so the first recorded value is
        // kept on later launches.
        if (TextUtils.isEmpty(lastInstallTime)) {
            recorder.saveInstallTime();
        }
        AppStateMonitor monitor = AppStateMonitor.AppStateMonitorHolder.instance;
        Application application = ContextHolder.a;
        // The cast fails if the application is not a FrameworkApplication; the Throwable is caught
        // and printed, so module setup goes on.
        try {
            ((FrameworkApplication) application).regAppStateListener(monitor.appStateListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
