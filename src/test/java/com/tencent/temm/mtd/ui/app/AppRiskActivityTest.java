/*
 * Marks the privacy policy as accepted and installs one user app in the shadow package manager. It
 * then opens AppRiskActivity and waits until the scanning layout is no longer visible. The package
 * names held by the presenter's progress ticker must include that app. The last adapter item, an
 * AppSafeItem, must carry a count equal to the number of packages listed.
 */
package com.tencent.temm.mtd.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.risk.AppRiskInfo;
import com.tencent.ioa.Start;
import pandora.SharedPrefs;

/**
 * The app-risk page: once the privacy policy is accepted it lists the installed apps, scans them
 * and shows the result with the number of apps checked.
 */
@RunWith(Start.Runner.class)
public class AppRiskActivityTest {

    @Test
    public void scansTheInstalledAppsAndCountsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the privacy page's "agree" stores it
        SharedPrefs.putString(app, "privacypolicy_state", "1");
        // The ApplicationInfo repeats the package name and adds an APK path, so the package looks
        // installed whichever field is read.
        PackageInfo user = new PackageInfo();
        user.packageName = "com.example.user";
        user.applicationInfo = new ApplicationInfo();
        user.applicationInfo.packageName = user.packageName;
        user.applicationInfo.sourceDir = "/data/app/com.example.user/base.apk";
        Shadows.shadowOf(app.getPackageManager()).installPackage(user);

        // The privacy value and the package are both in place before the activity is built, so the
        // scan it starts on opening sees them.
        AppRiskActivity page = Robolectric.buildActivity(AppRiskActivity.class).setup().get();
        // Scanning counts as finished once the scanning layout stops being visible. The loop
        // allows 60 seconds of uptime, sleeping and idling the main looper in 50 ms steps.
        for (long end = SystemClock.uptimeMillis() + 60_000; page.scanningLayout.getVisibility() == View.VISIBLE
                && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        // Collects the ticker's package names, which are also printed in the failure message
        // below.
        List<String> listed = new ArrayList<>();
        for (AppRiskInfo info : page.presenter.progressTicker.items) {
            listed.add(info.packageName);
        }
        assertTrue(listed.toString(), listed.contains("com.example.user"));
        // For example, if the ticker lists the installed user app plus five others, the last
        // item's count must be 6.
        Object last = page.adapter.items.get(page.adapter.items.size() - 1);
        assertEquals(listed.size(), ((AppSafeItem) last).count);
    }
}
