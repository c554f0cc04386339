/*
 * Checks the black-listed app scan against packages installed in Robolectric's package manager.
 * Each test installs PackageInfo entries through the shadow, builds a scanner from AppItem package
 * and version pairs, and captures the ScanResult that its callback hands over. The assertions read
 * the result straight after submit, so the callback must already have run when submit returns.
 */
package appscan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.tencent.tmf.android.application.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.risk2.ScanCallback;
import app.risk2.Scanner;
import scanmodel.ScanConfig.BlackAppListConfig.AppItem;

/**
 * The black-listed app scan (type 4): installed packages at or below the listed version are risks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlackAppScannerTest {

    /**
     * Installs on the package manager of ContextHolder.a, so ContextHolder.a must hold the
     * application first; both tests set it on their first line.
     */
    private static void install(String pkg, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.versionCode = versionCode;
        Shadows.shadowOf(ContextHolder.a.getPackageManager()).installPackage(info);
    }

    @Test
    public void reportsInstalledAppsAtOrBelowTheListedVersion() {
        ContextHolder.a = RuntimeEnvironment.getApplication();
        install("com.example.old", "1.2", 5);
        install("com.example.updated", "1.3", 9);
        install("com.example.anyversion", "7.0", 1);
        // A one-slot array lets the anonymous callback store the result, since a local captured by
        // an inner class must be effectively final.
        final Scanner.ScanResult[] out = new Scanner.ScanResult[1];

        // Worked cases: "old" at 1.2 is below 1.2.6 and is reported; "updated" at 1.3 is above
        // 1.2.6 and is skipped; "anyversion" at 7.0 is below 8 and is reported; "missing" is not
        // installed. The two results come out in the list's order.
        new BlackAppScanner(Arrays.asList(
                new AppItem("com.example.old", "1.2.6"),
                new AppItem("com.example.updated", "1.2.6"),
                new AppItem("com.example.anyversion", "8"),
                new AppItem("com.example.missing", ""))).submit(new ScanCallback() {
            @Override
            public void onScanFinished(Scanner.ScanResult result) {
                out[0] = result;
            }
        });

        assertEquals(4, out[0].scanType);
        assertEquals(3, out[0].level);
        assertEquals(2, out[0].results.size());
        AppInfo first = (AppInfo) ((risk.ScanResult2) out[0].results.get(0)).riskDetail;
        assertEquals("com.example.old", first.packageName);
        assertEquals("1.2.5", first.versionName);
        assertEquals("com.example.anyversion",
                ((AppInfo) ((risk.ScanResult2) out[0].results.get(1)).riskDetail).packageName);
    }

    @Test
    public void reportsAListedAppWhoseManifestNamesNoVersion() {
        ContextHolder.a = RuntimeEnvironment.getApplication();
        // A null versionName is still reported against "2.0.9", so an app with no version name
        // counts as at or below the listed one.
        install("com.example.noversion", null, 3);
        final Scanner.ScanResult[] out = new Scanner.ScanResult[1];

        new BlackAppScanner(Collections.singletonList(new AppItem("com.example.noversion", "2.0.9"))).submit(new ScanCallback() {
            @Override
            public void onScanFinished(Scanner.ScanResult result) {
                out[0] = result;
            }
        });

        assertEquals(1, out[0].results.size());
        assertEquals("com.example.noversion",
                ((AppInfo) ((risk.ScanResult2) out[0].results.get(0)).riskDetail).packageName);
    }
}
