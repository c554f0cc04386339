/*
 * Builds a BaseFlutterActivity that hosts MtdChannelHandler, starts a network scan through
 * IMTDScanService and waits for the scan to ask that activity for fine location. It then grants
 * the permission and waits for the scan callback. The activity is set up before the scan starts,
 * so it is the screen in front when the request is made. The answer is passed back by calling
 * onRequestPermissionsResult with the request's own code and permissions, and the scan result is
 * then checked at key 2.
 */
package app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.SparseArray;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.plugin.PluginHandler;
import callback.ScanCallback;
import io.flutter.embedding.android.FlutterActivity;
import mtd.handler.MtdChannelHandler;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

/**
 * The location prompt of the network scan: on Wi-Fi without the location permission, the scan asks
 * for it on the screen in front, and goes on once the user has answered.
 */
@RunWith(Start.Runner.class)
public class LocationPermissionModuleTest {

    @Test
    public void theNetworkScanAsksForLocationOnTheScreenInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.onWifi(app);
        // High-accuracy location mode turns the device's location setting on, so the permission is
        // the only thing left missing.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Uses the cached engine id "main", passes the handler list under "module_classes" and
        // route 4, and runs setup() so the activity reaches the resumed state.
        BaseFlutterActivity page = Robolectric.buildActivity(BaseFlutterActivity.class, new FlutterActivity.CachedEngineIntentBuilder(
                BaseFlutterActivity.class, "main").build(app).putExtra("module_classes",
                new ArrayList<Class<? extends PluginHandler>>(Collections.singletonList(MtdChannelHandler.class)))
                .putExtra("flutter_route", 4)).setup().get();

        // A one-slot array lets the anonymous callback hand its result to the test. It stays null
        // until onScanFinished runs.
        final Object[] finished = new Object[1];
        ServiceManager.with(app).getService(IMTDScanService.class).scanWithConfigs(
                Collections.singletonList(ScanConfig.create(2)), new ScanCallback() {
                    @Override
                    public void onScanFinished(int code, SparseArray<ScanGroup> results) {
                        finished[0] = results;
                    }
                });
        ShadowActivity.PermissionsRequest asked = null;
        // Polls for up to 30 seconds in 50 ms steps and idles the main looper for 50 ms each turn.
        // getLastRequestedPermission stays null until the scan has asked.
        for (long end = SystemClock.uptimeMillis() + 30_000; asked == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            asked = shadowOf(page).getLastRequestedPermission();
        }
        assertNotNull(asked);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        // The grant is recorded in the shadow application before the result is forwarded, so a
        // later permission check sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Waits up to 60 seconds for onScanFinished, idling the main looper in the same way.
        for (long end = SystemClock.uptimeMillis() + 60_000; finished[0] == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Key 2 matches the type given to ScanConfig.create, so a scan that skipped that config
        // fails here.
        assertNotNull(((SparseArray<ScanGroup>) finished[0]).get(2));
    }
}
