/*
 * Runs a type 1 app-risk scan against a local console that marks one package risky. Two packages
 * are installed in the shadow PackageManager. Registering on the server names the console as the
 * internal server. The scan is started through IMTDScanService and polled for up to a minute,
 * advancing the main looper. The test expects a mtd_proxy request to the console and exactly one
 * risk, the marked package, in group 1.
 */
package app.risk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.util.SparseArray;

import com.tencent.ioa.Start;
import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.bean.AppRisk;
import callback.ScanCallback;
import console.ConsoleServer;
import pandora.SharedPrefs;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

/**
 * The app-risk cloud scan (type 1): once the company server's config (6003, 6621) has named the
 * console's internal servers, the scan sends the installed apps to the console's cloud check
 * (mtd_proxy) and reports the apps that the console judges risky.
 */
@RunWith(Start.Runner.class)
public class CloudScannerTest {

    @Test
    public void aTypeOneScanGetsTheConsolesVerdict() throws Exception {
        ConsoleServer console = new ConsoleServer("Test");
        // The console is told to judge this package risky with the flag value 0x40; the expected
        // riskKey and riskLevel below come from its reply for that flag.
        console.addRiskyApp("com.example.trojan", 0x40);
        console.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The privacy policy state is stored as "1" before scanning.
            SharedPrefs.putString(app, "privacypolicy_state", "1");
            for (String pkg : new String[] {"com.example.trojan", "com.example.clean"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                // Each package gets an ApplicationInfo with a sourceDir, so the scan has a package
                // path to send.
                info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
                Shadows.shadowOf(app.getPackageManager()).installPackage(info);
            }
            // The 6003 and 6621 config names the console's servers, so the cloud check goes to it.
            Start.registerOnServer(app, console);

            // A one-element array lets the anonymous callback hand back its results; null means
            // the scan has not finished.
            final Object[] finished = new Object[1];
            ServiceManager.with(app).getService(IMTDScanService.class).scanWithConfigs(
                    Collections.singletonList(ScanConfig.create(1)), new ScanCallback() {
                        @Override
                        public void onScanFinished(int code, SparseArray<ScanGroup> results) {
                            finished[0] = results;
                        }
                    });
            // Real sleep lets background work progress, and each pass also runs 50 ms of
            // main-looper time where callbacks may be posted. The wait stops at the first result
            // or after 60 s.
            for (long end = SystemClock.uptimeMillis() + 60_000; finished[0] == null && SystemClock.uptimeMillis() < end; ) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }

            assertTrue(console.log().toString(), console.log().contains("POST /api/public/mtd_proxy/GetResponse -> 200"));
            // The results are keyed by scan type, so type 1's group is read.
            ScanGroup group = ((SparseArray<ScanGroup>) finished[0]).get(1);
            // One risk only: the clean package must not be reported.
            assertEquals(1, group.risks.size());
            AppRisk risk = (AppRisk) group.risks.get(0);
            assertEquals("com.example.trojan", risk.packageName);
            assertEquals("SystemDamage", risk.riskKey);
            assertEquals(3, risk.riskLevel);
        } finally {
            console.stop();
        }
    }
}
