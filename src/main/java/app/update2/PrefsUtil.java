/*
 * Wraps one private SharedPreferences file, opened once from ContextHolder.appContext when the
 * class loads. It offers typed getters and setters that write synchronously with commit.
 */
package app.update2;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tmf.android.application.ContextHolder;

public class PrefsUtil {
    public static Boolean getBoolean(String key){
        return prefs.getBoolean(key,false);
    }

    public static void putBoolean(String key,boolean value){
        prefs.edit().putBoolean(key,value).commit();
    }

    public static String getString(String key){
        // A missing key reads as an empty string, not null.
        return prefs.getString(key,"");
    }

    public static void putString(String key,String value){
        prefs.edit().putString(key,value).commit();
    }

    public static int getInt(String key){
        // A missing key returns -1, which cannot be told apart from a stored -1.
        return prefs.getInt(key,-1);
    }

    public static void putInt(String key,int value){
        prefs.edit().putInt(key,value).commit();
    }

    /**
     * Initialised when the class loads, so ContextHolder.appContext must already be set the first
     * time PrefsUtil is used.
     */
    public static SharedPreferences prefs = ContextHolder.appContext.getSharedPreferences("commom_prefs", Context.MODE_PRIVATE);
}
