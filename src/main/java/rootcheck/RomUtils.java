/*
 * Detects the ROM by calling the hidden android.os.SystemProperties.get through reflection, since
 * the class is not part of the public SDK.
 */
package rootcheck;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the ROM the device runs.
 */
public class RomUtils {

    /**
     * True on MIUI: it sets ro.miui.ui.version.name or ro.miui.ui.version.code. The answer is
     * kept in SuBinaryChecker.miuiState (-1 until known), which the system scan reads too.
     */
    public static boolean isMiui() {
        // Holding the shared lock makes the check and the set of miuiState one step for every user
        // of the lock.
        synchronized (SuBinaryChecker.miuiLock) {
            if (SuBinaryChecker.miuiState == -1) {
                try {
                    Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                    // Either property being non-empty gives 1; both empty give 0.
                    SuBinaryChecker.miuiState = !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"))
                            || !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.code")) ? 1 : 0;
                } catch (Exception e) {
                    // On a reflection failure the state stays -1, so the next call tries again
                    // instead of caching a wrong answer.
                    return false;
                }
            }
            return SuBinaryChecker.miuiState == 1;
        }
    }
}
