/*
 * Reads the Android ID from secure settings and the model from Build, and copies each non-null
 * value into SharedPrefs. The load methods return their result and neither read nor write the
 * volatile fields or the lock objects.
 */
package app.packages;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.devicestore.SharedPrefs;

/**
 * The android id and the model, read once from the system and kept in memory and in the device
 * store.
 */
public final class DeviceCache {
    public static volatile String androidId;
    public static volatile String model;
    public static final Object androidIdLock = new Object();
    public static final Object modelLock = new Object();

    private DeviceCache() {
    }

    public static String loadAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID is returned as it is and nothing is stored, so any value stored earlier stays.
        if (id != null) {
            SharedPrefs.putString(context, "android_id", id);
        }
        return id;
    }

    public static String loadModel(Context context) {
        String m = Build.MODEL;
        if (m != null) {
            SharedPrefs.putString(context, "model", m);
        }
        return m;
    }
}
