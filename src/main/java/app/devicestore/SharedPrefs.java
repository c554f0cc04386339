/*
 * Reads and writes strings in one private preferences file, so device identifiers are stored once
 * and read back afterwards.
 */
package app.devicestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file that keeps the device identifiers once read (android id, MAC and Bluetooth
 * addresses, model), so that the system is asked only once.
 */
public final class SharedPrefs {
    private static final String NAME = "device_store";

    private SharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        // Always goes through the application context, so a passed activity is never held by the
        // preferences.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static String getString(Context context, String key) {
        // A missing key also gives "", so contains must be used to tell an unset value from an
        // empty one stored on purpose.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        prefs(context).edit().putString(key, value).apply();
    }
}
