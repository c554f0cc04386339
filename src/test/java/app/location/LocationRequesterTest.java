/*
 * Checks the location-permission request when the permission is granted but the system location
 * mode is off. Before MainActivity starts, setup grants the permission in the shadow application
 * and writes LOCATION_MODE_OFF to secure settings. A PermissionRequestTipsActivity's presenter
 * then queues the request. Its dialog reaches Dart as a sent call on the dialog channel. The reply
 * to that call and a click_confirm from Dart come before the settings screen is started for
 * result, and delivering that result resolves the callback.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.registry.PluginRegistry;
import io.flutter.embedding.engine.dart.DartExecutor;
import res.StringResources;

/**
 * The location-switch guide: a granted location permission with the system switch off shows the
 * guide dialog; its confirm opens the location settings, and coming back grants the request.
 */
@RunWith(Start.Runner.class)
public class LocationRequesterTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_dialog";

    @Test
    public void locationSwitchOffIsGuidedToTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        Robolectric.buildActivity(MainActivity.class).setup();
        PermissionRequestTipsActivity activity = Robolectric.buildActivity(PermissionRequestTipsActivity.class).setup().get();
        DartExecutor dart = (DartExecutor) ((DialogChannelPlugin) PluginRegistry.PluginRegistryHolder.INSTANCE
                .plugins.get(DialogChannelPlugin.class.getName())).methodChannel.channel.messenger;
        // -2 means "not answered yet", so the assertion after the dialog shows that the callback
        // has not fired while the dialog is up.
        int[] result = {-2};

        activity.presenter.enqueue(activity, Manifest.permission.ACCESS_FINE_LOCATION, (p, r) -> result[0] = r, activity);
        // The request is processed on the main looper, so the looper is idled before the sent
        // calls are read.
        ShadowLooper.idleMainLooper();
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        // The most recent call on the channel is the one this request produced; earlier entries
        // are ignored.
        DartExecutor.SentCall show = sent.get(sent.size() - 1);
        Map<?, ?> shown = (Map<?, ?>) show.call.arguments;
        assertEquals(app.getString(StringResources.permission_location_dialog_title), shown.get("title"));
        assertEquals(app.getString(StringResources.permission_location_dialog_content), shown.get("message"));
        assertEquals(app.getString(StringResources.permission_location_dialog_confirm), shown.get("confirmText"));
        assertEquals(-2, result[0]);

        HashMap<String, Object> id = new HashMap<>();
        id.put("dialogId", "location");
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("result", 0);
        reply.put("data", id);
        // The show call is answered first, with result 0 and the dialogId map, and only then is
        // the confirm click sent with the same map.
        show.callback.success(reply);
        dart.invokeFromDart(CHANNEL, "click_confirm", id);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // Returning from settings with RESULT_OK completes the request, and the callback then
        // receives PERMISSION_GRANTED, matching the grant made in setup.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(PackageManager.PERMISSION_GRANTED, result[0]);
    }
}
