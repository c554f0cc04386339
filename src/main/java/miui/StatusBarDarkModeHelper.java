/*
 * Chooses at class load how to switch the status bar between dark and light content and exposes
 * that choice as current. It reads the system build.prop and treats the device as MIUI when any of
 * three MIUI properties is present. MIUI devices get a setter that applies the standard system UI
 * flag and also a MIUI window flag set by reflection; other devices get only the standard flag. A
 * build.prop that cannot be read counts as non-MIUI.
 */
package miui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarDarkModeHelper {


    public static DarkModeSetter current;

    static {

        boolean isMiui;
        FileInputStream inputStream = null;
        try {

            File prop = new File(Environment.getRootDirectory(), "build.prop");
            inputStream = new FileInputStream(prop);
            Properties properties = new Properties();
            properties.load(inputStream);
            isMiui = properties.getProperty("ro.miui.ui.version.code") != null
                    || properties.getProperty("ro.miui.ui.version.name") != null
                    || properties.getProperty("ro.miui.internal.storage") != null;

        } catch (IOException e) {
            isMiui = false;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }
        }

        // The anonymous subclass applies the standard flag first and then the MIUI flag, so both
        // mechanisms receive the same dark-mode state.
        if (isMiui)
            current = new DefaultDarkModeSetter() {

                public final DarkModeSetter miuiSetter = new MiuiDarkModeSetter();

                @Override
                public void setDarkMode(Window window, boolean darkMode) {
                    super.setDarkMode(window, darkMode);
                    miuiSetter.setDarkMode(window, darkMode);
                }
            };
        else
            current = new DefaultDarkModeSetter();
    }

    public static class MiuiDarkModeSetter implements DarkModeSetter {
        @Override
        public void setDarkMode(Window window, boolean darkMode) {

            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask. Using the flag as the mask changes only
                // that bit, setting it for dark mode and clearing it otherwise. Any reflection
                // failure is printed and leaves the window unchanged.
                extraFlagField.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static class DefaultDarkModeSetter implements DarkModeSetter {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void setDarkMode(Window window, boolean darkMode) {

            View decorView = window.getDecorView();
            int ui = decorView.getSystemUiVisibility();
            // Only bit 0x2000 of the current visibility changes and other flags are kept; for
            // example, 0x0100 becomes 0x2100 for dark mode and returns to 0x0100 otherwise.
            ui = darkMode ? ui | 0x00002000 : ui & ~0x00002000;
            decorView.setSystemUiVisibility(ui);

        }

    }

    public interface DarkModeSetter {
        void setDarkMode(Window window, boolean darkMode);
    }


}
