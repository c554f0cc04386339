/*
 * Compares the install time saved by InstallTimeRecorder with a fresh read. Only an equal,
 * non-empty pair is valid.
 */
package integrity;

import android.text.TextUtils;

import app.log.LogWrapper;
import app.login5.LoginCache;
import installtime.InstallTimeRecorder;

/**
 * The ticket checks run only while the stored install time is this package's own.
 */
public class InstallTimeChecker {

    public boolean isValid() {
        String saved = LoginCache.LoginCacheHolder.instance.mmkv.getString("key_app_install_time", "");
        String current = InstallTimeRecorder.currentInstallTime();
        // Example: a saved "" (never recorded, or a failed read) gives false, even when a failed
        // fresh read also returns "" and the two strings match.
        boolean valid = !TextUtils.isEmpty(saved) && TextUtils.equals(saved, current);
        LogWrapper.info("MUM_DataSecurity", "checkInstallTime: saved = " + saved + ", current = " + current + ", valid = " + valid);
        return valid;
    }

    public interface Holder {
        InstallTimeChecker instance = new InstallTimeChecker();
    }
}
