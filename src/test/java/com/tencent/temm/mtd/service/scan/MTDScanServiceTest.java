/*
 * Installs a black-listed app, registers a callback with the scan service, starts the service's
 * package receiver and scans with that single config. It polls until the callback has results in
 * which group 4 holds one risk. The package is then removed and the removal broadcast sent, after
 * which the callback must be given the results again, with group 4's risks empty and its risk
 * level 0. One callback hears both reports, so the stored results are cleared between the two
 * phases to tell the second report from the first.
 */
package com.tencent.temm.mtd.service.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.SparseArray;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import callback.ScanCallback;
import com.tencent.ioa.Start;
import mtd.scan.ScanServiceTest;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

/**
 * The package-change monitor: uninstalling a black-listed app drops its risk from the cached
 * results and tells the registered callbacks the cache again.
 */
@RunWith(Start.Runner.class)
public class MTDScanServiceTest {

    @Test
    public void uninstallingARiskyAppDropsItsRisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanConfig.BlackAppListConfig black = ScanServiceTest.installBlackListedApp(app);
        IMTDScanService service = ServiceManager.with(app).getService(IMTDScanService.class);
        // Slot 0 takes the code and slot 1 the groups. An array is used because the anonymous
        // class can write into it while the local stays effectively final.
        final Object[] heard = new Object[2];
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanFinished(int code, SparseArray<ScanGroup> results) {
                heard[0] = code;
                heard[1] = results;
            }
        };
        service.addCallback(callback);
        // The receiver is registered before the removal broadcast is sent; otherwise nothing would
        // hear that broadcast.
        service.registerPackageReceiver();
        service.scanWithConfigs(Collections.<ScanConfig>singletonList(black), callback);
        // Polls for up to 30 seconds of uptime in 20 ms steps. Sleeping gives other threads time,
        // and idling the main looper delivers whatever they post to it. On a timeout heard[1]
        // stays null, and the cast and get on the next line fail.
        for (long end = SystemClock.uptimeMillis() + 30_000; heard[1] == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, ((SparseArray<ScanGroup>) heard[1]).get(4).risks.size());
        // Cleared so that only a report made after the removal can fill it again.
        heard[1] = null;

        // The package manager drops the package before the broadcast, so anything the receiver
        // looks up agrees that the app is gone.
        Shadows.shadowOf(app.getPackageManager()).removePackage("com.example.blocked");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.blocked")));
        // There is no polling here, so the report must reach the callback within 100 ms of main
        // looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        SparseArray<ScanGroup> cache = (SparseArray<ScanGroup>) heard[1];
        assertNotNull(cache);
        assertTrue(cache.get(4).risks.isEmpty());
        assertEquals(0, cache.get(4).riskLevel);
    }
}
