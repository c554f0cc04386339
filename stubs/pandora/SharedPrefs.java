package pandora;

import android.content.Context;
import android.content.SharedPreferences;

import cache.CacheStore;

/**
 * Stand-in for the Pandora privacy SDK's key-value helper (pandora.SharedPrefs): its own
 * preferences file, or the MMKV store once cache.CacheStore has opened it.
 */
public class SharedPrefs {

    /** The SDK's plain preferences file (imported into MMKV by the app on start). */
    public static SharedPreferences get(Context context) {
        return context.getApplicationContext().getSharedPreferences("pandora_sp", Context.MODE_PRIVATE);
    }

    private static SharedPreferences store(Context context) {
        CacheStore cache = CacheStore.instance;
        return cache != null ? cache.kv : get(context);
    }

    public static String getString(Context context, String key) {
        return store(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }
}
