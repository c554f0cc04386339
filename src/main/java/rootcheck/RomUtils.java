package rootcheck;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the ROM the device runs.
 */
public class RomUtils {

    /**
     * True on MIUI: it sets ro.miui.ui.version.name or ro.miui.ui.version.code.
     */
    public static boolean isMiui() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"))
                    || !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.code"));
        } catch (Exception e) {
            return false;
        }
    }
}
