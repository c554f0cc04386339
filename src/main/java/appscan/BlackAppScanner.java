/*
 * Finds which packages from a configured list are installed on the device and reports them to a
 * ScanCallback. For each entry it asks the PackageManager obtained from ContextHolder.a for the
 * package, optionally narrows the match by a target version, and builds an AppInfo with the
 * version as "versionName.versionCode" plus the app label. A null or empty list finishes at once
 * with an empty result list. Exceptions thrown by the callback are swallowed on both paths, so
 * they never reach the caller of submit.
 */
package appscan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import scanmodel.ScanConfig.BlackAppListConfig.AppItem;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.List;

import app.log.LogWrapper;
import app.risk2.Scanner;
import app.risk2.ScanCallback;
import risk.ScanResult2;

public class BlackAppScanner implements Scanner<AppInfo> {

    public List<AppItem> apps;

    public BlackAppScanner(List<AppItem> apps) {
        this.apps = apps;
    }

    @Override
    public void submit(ScanCallback callback) {
        // A null callback means the scan still runs but nothing is reported.
        if(apps == null || apps.isEmpty()){
            if (callback != null) {
                Scanner.ScanResult<AppInfo> scanMsg = new Scanner.ScanResult(4, 0, 0, new ArrayList<>());
                try {
                    callback.onScanFinished(scanMsg);
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        List<ScanResult2> resultList = new ArrayList<>();
        for (AppItem appEntry: apps) {
            String pkgName = appEntry.packageName;
            String targetVersion = appEntry.targetVersion;
            boolean exist = false;
            PackageManager pm = ContextHolder.a.getPackageManager();
            PackageInfo app = null;
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves app null and exist false.
            try{
                app = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            }catch (PackageManager.NameNotFoundException ignored){}
            if(app != null) {
                exist = true;
                if(!TextUtils.isEmpty(targetVersion)) {
                    // targetVersion is "versionName.versionCode"; the installed app matches when its name is at or
                    // below the target name and its code is below the target code (string comparison)
                    // (a target without "." is a version name alone, with no code to compare)
                    int pos = targetVersion.lastIndexOf(".");
                    // Example: target "2.3.150" splits into name "2.3" and code "150"; an
                    // installed "2.2" with code 140 matches, since "2.3" >= "2.2" and "150" >
                    // "140". A target "5" gives name "5" and an empty code, so only names are
                    // compared.
                    if (pos < 0) pos = targetVersion.length();
                    String targetVerNameCode = targetVersion.substring(0,pos);
                    String targetVersionCode = pos < targetVersion.length() ? targetVersion.substring(pos+1) : "";
                    // A null installed versionName is treated as "", which any target name is at
                    // or above.
                    String sysVerNameCode = app.versionName == null ? "" : app.versionName;
                    String sysVersionCode = app.versionCode + "";
                    exist = targetVerNameCode.compareTo(sysVerNameCode) >= 0 &&
                            (targetVersionCode.isEmpty() || targetVersionCode.compareTo(sysVersionCode) > 0);
                }
            }
            LogWrapper.debug("BlackAppScanner", "scan pkg=" + appEntry.packageName +
                    " target version = " + appEntry.targetVersion
                    + " exist=" + exist +
                    ", installed version = " + (app == null  ? "null" :(app.versionName + "." + app.versionCode)));
            if (exist) {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = appEntry.packageName;
                // Stored in the same "name.code" shape as the configured target.
                appInfo.versionName = app.versionName + "." + app.versionCode;
                Context context = ContextHolder.a;
                String packageName = appEntry.packageName;
                PackageManager packageManager = context.getPackageManager();
                String label = "";
                // A failed label lookup leaves the label empty, but the app is still reported.
                try {
                    label = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                appInfo.appLabel = label;
                resultList.add(new ScanResult2(4, appInfo));
            }
        }
        // All matches are delivered together in one callback after the loop.
        if (callback != null) {
            Scanner.ScanResult<AppInfo> scanMsg = new Scanner.ScanResult(4, 0, 3, resultList);
            try {
                callback.onScanFinished(scanMsg);
            } catch (Throwable ignored) {
            }
        }
    }
}
