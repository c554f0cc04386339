/*
 * Runs a full scan over types 1 to 4 through the service registry and records the callback
 * sequence: each type's start, each type's group report, and the final code with the groups keyed
 * by type. The helper installs a package whose version falls under a black-list entry, so that
 * type 4 has one risk to find. Because the scan runs off the test thread, the test polls until the
 * finish callback has stored its results, draining the main looper between sleeps so that
 * callbacks posted there are delivered.
 */
package mtd.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.util.SparseArray;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bean.BlackAppRisk;
import callback.ScanCallback;
import com.tencent.ioa.Start;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

/**
 * The scan pipeline as the started app runs it: the MTD scan service hands types 1 to 4 to
 * ScanService.scanAsync, each type starts and reports its group, and the finished set comes back.
 */
@RunWith(Start.Runner.class)
public class ScanServiceTest {

    /** Installs com.example.blocked 1.0 and gives the black list (type 4) that flags it below 1.0.2. */
    public static ScanConfig.BlackAppListConfig installBlackListedApp(Application app) {
        // Version 1.0 is below the listed 1.0.2, which is what makes the installed package match
        // the black-list entry.
        PackageInfo blocked = new PackageInfo();
        blocked.packageName = "com.example.blocked";
        blocked.versionName = "1.0";
        blocked.versionCode = 1;
        Shadows.shadowOf(app.getPackageManager()).installPackage(blocked);
        ScanConfig.BlackAppListConfig black = new ScanConfig.BlackAppListConfig();
        // Type 4 marks this config as the black-list scan among the four configs handed to the
        // service.
        black.type = 4;
        black.apps = Collections.singletonList(new ScanConfig.BlackAppListConfig.AppItem("com.example.blocked", "1.0.2"));
        return black;
    }

    @Test
    public void everyTypeReachesItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanConfig.BlackAppListConfig black = installBlackListedApp(app);
        final List<Integer> started = new ArrayList<>();
        final List<Integer> reported = new ArrayList<>();
        // Slot 0 receives the finish code and slot 1 the results; the array lets the anonymous
        // callback write them, and a non-null slot 1 ends the wait loop.
        final Object[] finished = new Object[2];

        ServiceManager.with(app).getService(IMTDScanService.class).scanWithConfigs(
                Arrays.asList(ScanConfig.create(1), ScanConfig.create(2), ScanConfig.create(3), black),
                new ScanCallback() {
                    @Override
                    public void onScanProgressStart(int scanType) {
                        started.add(scanType);
                    }

                    @Override
                    public void onScanProgress(int scanType, ScanGroup group) {
                        reported.add(scanType);
                    }

                    @Override
                    public void onScanFinished(int code, SparseArray<ScanGroup> results) {
                        finished[0] = code;
                        finished[1] = results;
                    }
                });
        // Waits at most sixty seconds of uptime; if the finish callback never comes, finished[1]
        // stays null and the checks below fail.
        for (long end = SystemClock.uptimeMillis() + 60_000; finished[1] == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            // The sleep gives the scanning threads time to run, and idling the main looper
            // delivers any callbacks they posted there.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        // Both lists must equal [1, 2, 3, 4] in that order, so the types have to be started and
        // reported in type order.
        assertEquals(Arrays.asList(1, 2, 3, 4), started);
        assertEquals(Arrays.asList(1, 2, 3, 4), reported);
        SparseArray<ScanGroup> groups = (SparseArray<ScanGroup>) finished[1];
        for (int type = 1; type <= 4; type++) {
            assertNotNull("group of type " + type, groups.get(type));
            assertEquals(type, groups.get(type).type);
        }
        assertEquals(2, finished[0]);
        // The first risk of the type-4 group is a BlackAppRisk naming the package the helper
        // installed.
        assertEquals("com.example.blocked", ((BlackAppRisk) groups.get(4).risks.get(0)).packageName);
    }
}
