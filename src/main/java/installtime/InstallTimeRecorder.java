/*
 * Reads the package's first install time from the PackageManager and stores it as text in the
 * login cache's MMKV store, where InstallTimeChecker compares it with a fresh read.
 * currentInstallTime is static and used by both classes. A failed read yields "", which is still
 * stored, and the checker treats it as invalid.
 */
package installtime;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.log.LogWrapper;
import app.login5.LoginCache;

import com.tencent.tmf.android.application.ContextHolder;

/**
 * Records the package's first install time under "key_app_install_time", so that login data
 * carried over from another install can be told apart (InstallTimeChecker).
 */
public class InstallTimeRecorder {

    /**
     * The package's first install time in milliseconds, as text; "" when it cannot be read.
     */
    public static String currentInstallTime() {
        try {
            Context context = ContextHolder.application;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime keeps its value across updates of the package and changes only with
            // a new install.
            return String.valueOf(info.firstInstallTime);
        } catch (Exception e) {
            LogWrapper.error("MUM_DataSecurity", "read installTime failed: " + e);
            return "";
        }
    }

    public void saveInstallTime() {
        String installTime = currentInstallTime();
        LogWrapper.info("MUM_DataSecurity", "saveInstallTime: " + installTime);
        // Saving "" after a failed read overwrites any earlier value, so the checker then reports
        // invalid.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_app_install_time", installTime);
    }

    /**
     * The interface field is implicitly static final, so one recorder is created when the holder
     * is first used.
     */
    public interface InstallTimeRecorderHolder {
        InstallTimeRecorder instance = new InstallTimeRecorder();
    }
}
