package com.tencent.rmonitor.launch;

/**
 * Stand-in for RMonitor's launch installer (com.tencent.rmonitor.launch): the launch monitor switch
 * and the crash-protection check ("was the last launch left unsafe?"), kept for this process.
 */
public class AppLaunchInstallerImpl {

    private static final AppLaunchInstallerImpl INSTANCE = new AppLaunchInstallerImpl();
    private volatile boolean protectCheck;
    private volatile boolean launcherSafe = true;
    private volatile boolean monitorEnabled;

    public static AppLaunchInstallerImpl getInstance() {
        return INSTANCE;
    }

    public void setProtectCheckEnabled(boolean enabled) {
        protectCheck = enabled;
    }

    /** True when protection is on and the last launch was marked unsafe. */
    public boolean checkLastLauncherUnsafe() {
        return protectCheck && !launcherSafe;
    }

    public void setLauncherSafe(boolean safe) {
        launcherSafe = safe;
    }

    public void setLaunchMonitorEnabled(boolean enabled) {
        monitorEnabled = enabled;
        if (enabled) {
            AppLaunchMonitorInstaller.install(null);
        }
    }

    public boolean isLaunchMonitorEnabled() {
        return monitorEnabled;
    }
}
