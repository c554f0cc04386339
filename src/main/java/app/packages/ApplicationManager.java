/*
 * Keeps a process-wide map from package name to a ConfigEntry for every installed app, including
 * system apps. refreshApplicationList rebuilds the whole map from the package manager, and
 * registerPackageReceiver installs a receiver whose install, uninstall and update broadcasts patch
 * one entry at a time through addApplication or a removal. Every write to the map in this class
 * holds the shared lock, so a full rebuild and a single-entry update never interleave.
 * buildAppInfo is the single place where an ApplicationInfo becomes an entry, and both paths use
 * it.
 */
package app.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.netutil.CommonUtils;
import app.report.ErrorReporter;
import settings.ConfigLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationManager {
    private static final String TAG = "ApplicationManager";

    public ApplicationManager() {
    }

    /**
     * Keyed by package name; being a ConcurrentHashMap, it can be read without the lock, while
     * writers here still take lock so that a rebuild stays atomic with respect to single updates.
     */
    public static Map<String, ConfigLoader.ConfigEntry> applicationMap = new ConcurrentHashMap<>();
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /** Set once settings.ConfigLoader has loaded the list. */
    public static final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * A zero-length array used only as a monitor; each write to applicationMap in this class
     * synchronizes on it.
     */
    public static final byte[] lock = new byte[0];
    public static class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Uri uri = intent.getData();
                if (uri == null)
                    return;
                // Package broadcasts carry data of the form package:<name>, so the scheme-specific
                // part is the bare package name.
                String pkgName = uri.getSchemeSpecificPart();
                if (TextUtils.isEmpty(pkgName))
                    return;
                // During an update the system also sends REMOVED and ADDED with EXTRA_REPLACING
                // set; those are skipped and REPLACED re-reads the entry instead, so an updated
                // app never drops out of the map.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    if (!replacing) {
                        addApplication(context, pkgName);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    if (!replacing) {
                        synchronized (lock) {
                            applicationMap.remove(pkgName);
                        }
                    }
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    addApplication(context,pkgName);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // 扫描application信息
    public static void addApplication(Context context, String pkgName) {

        // If the package is gone by the time of the lookup, getApplicationInfo throws, the catch
        // prints it and the map is left unchanged.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            if (info != null) {
                ConfigLoader.ConfigEntry appConf = buildAppInfo(pm, pkgName, info);
                synchronized (lock) {
                    applicationMap.put(pkgName, appConf);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * name holds the package name, path the user-visible label, enabled is true when FLAG_SYSTEM
     * is set, and url the APK path from sourceDir.
     */
    public static ConfigLoader.ConfigEntry buildAppInfo(PackageManager pm, String pkgName, ApplicationInfo info) {

        ConfigLoader.ConfigEntry  entry = new ConfigLoader.ConfigEntry();
        entry.name = pkgName;
        entry.path = pm.getApplicationLabel(info).toString();
        entry.enabled = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        entry.url = info.sourceDir;
        return entry;
    }
    // 注册app安装卸载更新 receiver
    public static void registerPackageReceiver(Context ctx){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        BroadcastReceiver packageReceiver = new PackageChangeReceiver();
        try {
            // Registering on the application context ties the receiver to the process rather than
            // to whatever component passed ctx in.
            ctx.getApplicationContext().registerReceiver(packageReceiver, intentFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // 遍历所有安装app 存入appMap中
    public static void refreshApplicationList(Context context) {

        // Entries are gathered in a local map and swapped in at the end; if the scan throws
        // partway, whatever was collected still replaces the old contents, so a failure in
        // getInstalledApplications leaves the map empty.
        final Map<String, ConfigLoader.ConfigEntry> rtmpap = new ConcurrentHashMap<>();

        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> infoList = pm.getInstalledApplications(0);
            if (!CommonUtils.isCollectionEmpty(infoList)) {
                String pkgName = null;
                for (ApplicationInfo info : infoList) {
                    // Null infos and empty package names are skipped, so every key in the map is a
                    // non-empty name.
                    if (info == null) {
                        continue;
                    }
                    pkgName = info.packageName;
                    if (TextUtils.isEmpty(pkgName))
                        continue;
                    // 系统应用也加进去
                    ConfigLoader.ConfigEntry appConf = buildAppInfo(pm, pkgName, info);
                    rtmpap.put(pkgName, appConf);
                }
                infoList.clear();
            }
            ErrorReporter.report(TAG, "getInstalledApplicationList ", new Throwable(), "applicationlist", infoList.toString(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Holding lock across both the clear and the refill keeps receiver updates from landing
        // between them.
        synchronized (lock) {
            // 每次都清空再重新填充
            applicationMap.clear();
            applicationMap.putAll(rtmpap);
        }
    }
}
