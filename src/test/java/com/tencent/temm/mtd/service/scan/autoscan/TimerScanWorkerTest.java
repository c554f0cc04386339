/*
 * Creates the androidx start-up provider, so WorkManager is set up as in a real launch. It then
 * registers an auto-scan listener with the scan service and waits up to 60 seconds of uptime for
 * the listener to be given results. The results must contain groups for types 1, 2 and 3.
 */
package com.tencent.temm.mtd.service.scan.autoscan;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.startup.InitializationProvider;

import com.tencent.ioa.Start;
import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import scanmodel.ScanGroup;

/**
 * The periodic background scan: an auto-scan listener (the home page's) enqueues it with
 * WorkManager, and hears the groups of its app, network and system scans.
 */
@RunWith(Start.Runner.class)
public class TimerScanWorkerTest {

    @Test
    public void theBackgroundScanReachesTheAutoScanListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's start-up provider, which Android creates with the app (WorkManager)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.tencent.ioa.androidx-startup");
        final Object[] heard = new Object[1];
        // The lambda keeps only the results. The array slot lets it write state that the test
        // reads after the loop.
        ServiceManager.with(app).getService(IMTDScanService.class).addAutoScanListener((code, results) -> heard[0] = results);

        // Sleeps for 50 ms so background work can run, then idles the main looper so callbacks
        // posted to it are delivered. On a timeout heard[0] stays null and assertNotNull fails.
        for (long end = SystemClock.uptimeMillis() + 60_000; heard[0] == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        SparseArray<ScanGroup> groups = (SparseArray<ScanGroup>) heard[0];
        assertNotNull(groups);
        for (int type = 1; type <= 3; type++) {
            assertNotNull("group of type " + type, groups.get(type));
        }
    }
}
