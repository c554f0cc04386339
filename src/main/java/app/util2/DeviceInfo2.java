/*
 * Gathers device identifiers and descriptive strings: Android ID, Bluetooth and network MAC
 * addresses, model, brand-model names, a user-visible device name and a manufacturer-specific ROM
 * version. The identifier getters share one lookup order: a field in DeviceCache or MacCache, then
 * a SharedPrefs entry, then a loader run under a per-value lock, calling ErrorReporter whenever
 * the value was not freshly loaded. System properties are read either by reflection on
 * android.os.SystemProperties or by running getprop. getDeviceName and getDeviceAlias build their
 * fallback from getModel, so they share its cache.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.tmf.android.application.ContextHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

import app.report.ErrorReporter;
import app.devicestore.SharedPrefs;
import app.packages.DeviceCache;
import app.packages.MacCache;
import vpn.helpers.VpnUtils;

public class DeviceInfo2 {
    // Values come from memory, then from preferences; otherwise they are computed once under a lock.
    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        // The field is read without the lock, and null or empty counts as not cached, so an empty
        // value sends every later call down the slower path again.
        if (!TextUtils.isEmpty(DeviceCache.androidId)) {
            String obj = DeviceCache.androidId;
            ErrorReporter.report("DeviceInfoManager", "Settings.Secure.getString ", null, "android_id", obj, true);
        } else {
            boolean computed = false;
            if (SharedPrefs.contains(context, "android_id")) {
                DeviceCache.androidId = SharedPrefs.getString(context, "android_id");
            } else {
                synchronized (DeviceCache.androidIdLock) {
                    // The preference check is repeated inside the lock in case another thread
                    // wrote the key while this one waited, so that only a thread still finding no
                    // entry calls the loader.
                    if (SharedPrefs.contains(context, "android_id")) {
                        DeviceCache.androidId = SharedPrefs.getString(context, "android_id");
                    } else {
                        DeviceCache.androidId = DeviceCache.loadAndroidId(context);
                        computed = true;
                    }
                }
            }
            // computed is true only when the loader just ran, so the report call is skipped for a
            // fresh load and made for values taken from preferences.
            if (!computed) {
                ErrorReporter.report("DeviceInfoManager", "Settings.Secure.getString ", null, "android_id", DeviceCache.androidId, true);
            }
        }
        // Returned as stored, with no fallback when empty, unlike getMacAddress.
        return DeviceCache.androidId;
    }

    /**
     * Same lookup order as getAndroidId, using MacCache's Bluetooth field, lock and preference
     * key.
     */
    @SuppressLint({"HardwareIds"})
    public static String getBluetoothAddress(Context context) {
        if (!TextUtils.isEmpty(MacCache.bluetoothAddress)) {
            String obj = MacCache.bluetoothAddress;
            ErrorReporter.report("MacManager", "getHardwareAddress class ", null, "real_bluetooth_address", obj, true);
        } else {
            boolean computed = false;
            if (SharedPrefs.contains(context, "real_bluetooth_address")) {
                MacCache.bluetoothAddress = SharedPrefs.getString(context, "real_bluetooth_address");
            } else {
                synchronized (MacCache.bluetoothLock) {
                    if (SharedPrefs.contains(context, "real_bluetooth_address")) {
                        MacCache.bluetoothAddress = SharedPrefs.getString(context, "real_bluetooth_address");
                    } else {
                        MacCache.bluetoothAddress = MacCache.loadBluetoothAddress(context);
                        computed = true;
                    }
                }
            }
            if (!computed) {
                ErrorReporter.report("MacManager", "getHardwareAddress class ", null, "real_bluetooth_address", MacCache.bluetoothAddress, true);
            }
        }
        return MacCache.bluetoothAddress;
    }

    public static String getDeviceName() {
        return VpnUtils.newBuilderWith("").append(Build.BRAND).append("-").append(getModel()).toString();
    }

    /**
     * Any failure, such as a missing class or method, or a null result gives an empty string, so
     * callers never receive null from here.
     */
    public static String getSystemProperty(String str) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class});
            method.setAccessible(true);
            String property = (String) method.invoke(null, new Object[]{str});
            if (property != null) {
                return property;
            }
        } catch (Throwable th) {
            // Hidden API unavailable; fall through to the empty result.
        }
        return "";
    }

    /**
     * Returns the first non-empty of four sources in order: the default Bluetooth adapter's name,
     * the device_name system setting, the persist.sys.device_name property, then the same
     * brand-model string as getDeviceName.
     */
    public static String getDeviceAlias(Context context) {
        try {
            // getDefaultAdapter returns null when the device has no Bluetooth; the resulting
            // exception is caught and the next source is tried.
            String name = BluetoothAdapter.getDefaultAdapter().getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {
        }
        try {
            String string = Settings.System.getString(context.getContentResolver(), "device_name");
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
        } catch (Exception e) {
        }
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Object instance = null;
            // Invoking with a null target calls the static get method.
            String property = (String) cls.getDeclaredMethod("get", new Class[]{String.class}).invoke(instance, new Object[]{"persist.sys.device_name"});
            if (!TextUtils.isEmpty(property)) {
                return property;
            }
        } catch (Exception e) {
        }
        return VpnUtils.newBuilderWith("").append(Build.BRAND).append("-").append(getModel()).toString();
    }

    /**
     * Same lookup order as getAndroidId, with MacCache's MAC field, lock and key.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(MacCache.macAddress)) {
            String obj = MacCache.macAddress;
            ErrorReporter.report("MacManager", "getHardwareAddress class ", null, "real_mac_address", obj, true);
        } else {
            boolean computed = false;
            if (SharedPrefs.contains(context, "real_mac_address")) {
                MacCache.macAddress = SharedPrefs.getString(context, "real_mac_address");
            } else {
                synchronized (MacCache.macLock) {
                    if (SharedPrefs.contains(context, "real_mac_address")) {
                        MacCache.macAddress = SharedPrefs.getString(context, "real_mac_address");
                    } else {
                        MacCache.macAddress = MacCache.loadMacAddress(context);
                        computed = true;
                    }
                }
            }
            if (!computed) {
                ErrorReporter.report("MacManager", "getHardwareAddress class ", null, "real_mac_address", MacCache.macAddress, true);
            }
        }
        // Unlike the other getters, a null or empty result is replaced by a fixed placeholder, so
        // this method never returns an empty string.
        return !TextUtils.isEmpty(MacCache.macAddress) ? MacCache.macAddress : "00:00:00:00:01:0a";
    }

    public static String getManufacturer() {
        String str = Build.MANUFACTURER;
        if (str == null) {
            str = "UNKNOWN";
        }
        return str;
    }

    /**
     * Chooses a system property by a substring match on the lowercased manufacturer, tested in a
     * fixed order so the first matching branch wins. Because getSystemProperty gives an empty
     * string for a missing property, null comes only from an empty manufacturer or an exception.
     */
    public static String getRomVersion() {
        try {
            String str = Build.MANUFACTURER;
            String str2 = null;
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            // Locale.ENGLISH keeps lowercasing independent of the device locale, for example the
            // Turkish dotless i.
            String lowerCase = str.toLowerCase(Locale.ENGLISH);
            if (lowerCase.contains("huawei")) {
                return getSystemProperty("ro.build.version.emui");
            }
            if (lowerCase.contains("xiaomi")) {
                return getSystemProperty("ro.miui.ui.version.name");
            }
            if (lowerCase.contains("gionee")) {
                str = getSystemProperty("ro.gn.extvernumber");
                if (TextUtils.isEmpty(str)) {
                    return getSystemProperty("ro.build.display.id");
                }
                return str;
            } else if (lowerCase.contains("vivo")) {
                String systemProperty = getSystemProperty("ro.vivo.os.name");
                str = getSystemProperty("ro.vivo.os.version");
                // Both parts must be present to build name_version, for example A and 1 give A_1;
                // otherwise a display-id property is used.
                if (TextUtils.isEmpty(systemProperty) || TextUtils.isEmpty(str)) {
                    return getSystemProperty("ro.vivo.os.build.display.id");
                }
                return systemProperty + "_" + str;
            } else if (lowerCase.contains("meizu")) {
                return getSystemProperty("ro.build.display.id");
            } else {
                if (lowerCase.contains("lenovo")) {
                    String systemProperty2 = getSystemProperty("ro.lenovo.lvp.version");
                    String[] parts;
                    // Only the text before the first underscore is kept, for example 1.2_beta
                    // gives 1.2. A value made only of underscores splits to an empty array, which
                    // the length check guards, and a leading underscore gives an empty first part
                    // that falls back to the incremental build property.
                    if (!TextUtils.isEmpty(systemProperty2) && (parts = systemProperty2.split("_")) != null && parts.length > 0) {
                        str2 = parts[0];
                    }
                    if (TextUtils.isEmpty(str2)) {
                        return getSystemProperty("ro.build.version.incremental");
                    }
                    return str2;
                } else if (lowerCase.contains("letv")) {
                    return getSystemProperty("ro.letv.eui");
                } else {
                    if (lowerCase.contains("smartisan")) {
                        return getSystemProperty("ro.smartisan.version");
                    }
                    // Any manufacturer not matched above uses the generic display-id property.
                    return getSystemProperty("ro.build.display.id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getModel() {
        // Takes its context from ContextHolder.b instead of a parameter, so callers need no
        // context; otherwise it follows the lookup order of getAndroidId.
        Context context = ContextHolder.b;
        if (!TextUtils.isEmpty(DeviceCache.model)) {
            String obj = DeviceCache.model;
            ErrorReporter.report("DeviceInfoManager", "getModel ", null, "model", obj, true);
        } else {
            boolean computed = false;
            if (SharedPrefs.contains(context, "model")) {
                DeviceCache.model = SharedPrefs.getString(context, "model");
            } else {
                synchronized (DeviceCache.modelLock) {
                    if (SharedPrefs.contains(context, "model")) {
                        DeviceCache.model = SharedPrefs.getString(context, "model");
                    } else {
                        DeviceCache.model = DeviceCache.loadModel(context);
                        computed = true;
                    }
                }
            }
            if (!computed) {
                ErrorReporter.report("DeviceInfoManager", "getModel ", null, "model", DeviceCache.model, true);
            }
        }
        return DeviceCache.model;
    }

    /**
     * Runs getprop as a child process and returns only the first output line, null if there is no
     * output, or an empty string if starting or reading fails.
     */
    public static String getPropertyByShell(String str) {
        String str2;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + str);
            str2 = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        } catch (Exception e) {
            str2 = "";
        }
        // The process is destroyed whether or not reading succeeded.
        if (process != null) {
            process.destroy();
        }
        return str2;
    }
}
