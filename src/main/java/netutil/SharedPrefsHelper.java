/*
 * Reads and writes single keys of one private preferences file. Every write is stored as a string,
 * while reads return whatever type the file holds.
 */
package netutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pages' shared storage (JS APIs Get/Set/RemoveSharedStorage) in the prefs file
 * "tmf_android_component.dat". Values are kept as text, as web storage keeps them.
 */
public final class SharedPrefsHelper {

    public static final String FILE_NAME = "tmf_android_component.dat";

    private SharedPrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored text of key, or def when there is none.
     */
    public static Object get(Context context, String key, Object def) {
        // getAll lets a value of any stored type be returned without knowing that type; an absent
        // key or a null value gives def.
        Object value = prefs(context).getAll().get(key);
        return value == null ? def : value;
    }

    /**
     * Stores value as text: a number or boolean that a page sent becomes its JSON text.
     */
    public static void put(Context context, String key, Object value) {
        // String.valueOf turns a null value into the text "null"; apply updates memory at once and
        // writes the file in the background.
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }
}
