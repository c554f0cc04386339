/*
 * Drives the about page's method channel as Dart would, checking that an update click without a
 * network reports a download failure and that the version call answers with the version and the
 * registration and authentication flags.
 */
package aboutupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import app.plugin.PluginHandler;
import app.registry.PluginRegistry;
import com.tencent.ioa.Start;
import io.flutter.embedding.engine.dart.DartExecutor;

/** The about page's channel as the booted app registers it (IoaAppModule.setup), called as Dart calls it. */
@RunWith(Start.Runner.class)
public class AboutModuleHandlerTest {

    private static final String CHANNEL = "com.tencent.ioa/channel_about_module";

    /**
     * Finds the registered handler by class name and uses the DartExecutor behind its channel,
     * which both delivers calls from Dart and records the calls sent back.
     */
    private static DartExecutor call(String method) {
        PluginHandler<?> plugin = PluginRegistry.Holder.INSTANCE.plugins.get(AboutModuleHandler.class.getName());
        DartExecutor dart = (DartExecutor) plugin.methodChannel.channel.messenger;
        dart.invokeFromDart(CHANNEL, method, null);
        return dart;
    }

    @Test
    public void theVersionIsDeliveredAndAnUpdateClickedOfflineFailsWithTypeMinus2() {
        DartExecutor dart = call("click_update_btn");
        // Lets work that the handler posted to the main looper finish, so its download_fail
        // message is recorded before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Only the latest call sent to Dart is checked.
        DartExecutor.SentCall sent = dart.sentCalls.get(dart.sentCalls.size() - 1);
        assertEquals("download_fail", sent.call.method);
        assertEquals(-2, ((Map<?, ?>) sent.call.arguments).get("failType"));

        // This call answers directly, so its result is read without idling the looper.
        Map<?, ?> version = (Map<?, ?>) dart.invokeFromDart(CHANNEL, "deliver_app_version", null).result;
        assertEquals("1.0.7420.0-1", version.get("cVersion")); // manifest 1.0.0 with the build number
        // A freshly booted app is neither registered nor authenticated.
        assertEquals(false, version.get("isRegis"));
        assertEquals(false, version.get("isAuth"));
    }
}
