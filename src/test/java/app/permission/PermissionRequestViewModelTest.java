/*
 * Runs two permission requests on a PermissionRequestTipsActivity. The location request comes from
 * the Wi-Fi scan via PermissionBridge, and the camera request from showPermissionTips. The main
 * looper is advanced by hand, and the system dialog is answered with answer(). Only one permission
 * is asked at a time, and its tip title follows it. Each callback fires only after its own answer,
 * and the tip is hidden once the queue is empty.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ioa.Start;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.res.ResourceIds;
import bridge.PermissionBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The permission queue on a tips screen: the Wi-Fi scan's location request (through the bridge that
 * LocationPermissionModule answers) is asked first with its tip after 200 ms; a camera request
 * waits for it, then is asked and refused.
 */
@RunWith(Start.Runner.class)
public class PermissionRequestViewModelTest {

    @Test
    public void requestsAreAskedOneAtATimeWithTheirTips() {
        PermissionRequestTipsActivity screen = Robolectric.buildActivity(PermissionRequestTipsActivity.class).setup().get();
        List<String> results = new CopyOnWriteArrayList<>();
        // Queued before the camera request, so the scan's location permission is the one asked
        // first.
        PermissionBridge.Holder.instance.requester.request(result -> results.add("scan " + result));
        PermissionRequestViewModel.showPermissionTips(Manifest.permission.CAMERA, (perm, result) -> results.add(perm + " " + result));

        // The tip and the request appear 200 ms after queuing, so the looper is advanced that far
        // before anything is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        View tip = screen.findViewById(ResourceIds.pure_request_tips_title);
        assertTrue(tip.isShown());
        assertEquals("Location permission", ((TextView) tip).getText().toString());
        // Neither callback fires before the user answers.
        assertTrue(results.isEmpty());

        // 0 is PackageManager.PERMISSION_GRANTED, so the scan is told the permission was granted.
        answer(screen, Manifest.permission.ACCESS_FINE_LOCATION, 0);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("[scan 0]", results.toString());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Camera permission", ((TextView) tip).getText().toString());

        // -1 is PERMISSION_DENIED. No looper advance is needed here, since the result and the
        // hidden tip are checked right away.
        answer(screen, Manifest.permission.CAMERA, -1);
        assertEquals("[scan 0, android.permission.CAMERA -1]", results.toString());
        assertTrue(!tip.isShown());
    }

    /** The user answers the system's permission dialog. */
    public static void answer(Activity screen, String permission, int result) {
        // Returns the intent the screen started for the permission request, carrying the extras
        // the platform uses for one permission name and its grant result, so the Activity's
        // permission callback runs.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }
}
