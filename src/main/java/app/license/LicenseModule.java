/*
 * Reads JSON metadata packed into the installed APK, takes the license JSON stored under its
 * "apkinfo" key, and records each module listed under License.Modules as a string flag in
 * FeatureSwitches.localFlags. loadLicenses runs these steps in order: find the APK path, read and
 * flatten the metadata, parse the license, then start the timer task holder's instance. A failure
 * at any reading step only skips the later reading steps, and the timer start at the end still
 * runs whenever the method returns normally. onAppTerminate only writes a log line.
 */
package app.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.tencent.tmf.android.annotation.Module;
import com.tencent.tmf.android.application.ContextHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import apkinfo.ApkInfoReader;
import module.BaseModule;
import featureflags.FeatureSwitches;
import app.log.LogWrapper;
import text.StringBuilders;
import timer.TimerTask;

/**
 * 许可证模块
 */
@Module(priority = 0)
public class LicenseModule extends BaseModule {
    @Override
    public void loadLicenses() {
        FeatureSwitches switches = FeatureSwitches.getInstance();
        Context applicationContext = ContextHolder.a.getApplicationContext();
        // Throws NullPointerException if no FeatureSwitches instance exists, before any APK
        // reading starts.
        Objects.requireNonNull(switches);
        Context appContext = applicationContext.getApplicationContext();
        Map<String, String> apkInfo = null;
        String sourceDir;
        // Any Throwable while reading ApplicationInfo leaves sourceDir null, which skips the APK
        // read below.
        try {
            ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            } else {
                sourceDir = null;
            }
        } catch (Throwable e) {
            sourceDir = null;
        }
        if (!TextUtils.isEmpty(sourceDir)) {
            File apkFile = new File(sourceDir);
            HashMap<String, String> parsed;
            try {
                // 读取安装包中附带的信息（JSON）
                String content = ApkInfoReader.readInfo(apkFile);
                if (content != null) {
                    JSONObject object = new JSONObject(content);
                    // Flattens only the top level: getString turns numbers, booleans and nested
                    // objects into their text, so a nested "apkinfo" object arrives as JSON text
                    // that is parsed again below.
                    Iterator<String> keys = object.keys();
                    parsed = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        parsed.put(key, object.getString(key));
                    }
                } else {
                    parsed = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                parsed = null;
            }
            if (parsed != null) {
                apkInfo = parsed;
            }
        }
        // An empty map, like a missing one, skips license parsing.
        if (apkInfo != null && apkInfo.size() > 0) {
            String licenseContent = apkInfo.get("apkinfo");
            if (!TextUtils.isEmpty(licenseContent)) {
                StringBuilders.logConcat("apk license content ", licenseContent, "ModuleLicenseMgr");
                try {
                    // If License or Modules is missing, or a value is not an integer, an exception
                    // is thrown and caught below. Entries already put before that stay in
                    // switches.localFlags. Example: {"License":{"Modules":{"pay":1}}} stores "pay"
                    // -> "1".
                    JSONObject modules = new JSONObject(licenseContent).getJSONObject("License").getJSONObject("Modules");
                    Iterator<String> iterator = modules.keys();
                    while (iterator.hasNext()) {
                        String moduleName = iterator.next();
                        if (TextUtils.isEmpty(moduleName)) {
                            continue;
                        }
                        String value = "" + modules.getInt(moduleName);
                        switches.localFlags.put(moduleName, value);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not any license flag was stored.
        TimerTask.TimerTaskHolder.instance.start();
    }

    @Override
    public void onAppTerminate() {
        LogWrapper.error("TApplicationAgent", "MainApplication onTerminate");
    }
}
