/*
 * Runnable that marks the given launch installer as safe by calling setLauncherSafe(true) when it
 * runs.
 */
package app.launch;

import com.tencent.rmonitor.launch.AppLaunchInstallerImpl;

public class SafeLauncherTask implements Runnable {
    public final AppLaunchInstallerImpl launcher;
    public SafeLauncherTask(AppLaunchInstallerImpl launcher) { this.launcher = launcher; }
    @Override public void run() { this.launcher.setLauncherSafe(true); }
}
