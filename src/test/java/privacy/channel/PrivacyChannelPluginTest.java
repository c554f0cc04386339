/*
 * Opens a Flutter page whose intent lists only PrivacyChannelPlugin and calls its channel as the
 * Dart side would, through the executor of the registered module. Agreeing to the policy must
 * store privacypolicy_state as 1 and, within a second of looper time, send
 * show_permission_request_view with permission_type 1. The guide flag is then set by click_got_it
 * and read back, and an unknown method must be answered as not implemented.
 */
package privacy.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.plugin.PluginHandler;
import io.flutter.embedding.engine.dart.DartExecutor;
import pandora.SharedPrefs;

/**
 * channel_privacy on the privacy page as the Dart side calls it.
 */
@RunWith(Start.Runner.class)
public class PrivacyChannelPluginTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_privacy";

    @Test
    public void agreeingStoresConsentAndAsksForStorageWithItsTip() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Class<? extends PluginHandler>> modules = new ArrayList<>();
        modules.add(PrivacyChannelPlugin.class);
        // The module_classes extra decides which handlers the page registers, so only the privacy
        // module is in its registry.
        BaseFlutterActivity page = Robolectric.buildActivity(BaseFlutterActivity.class,
                new Intent(app, BaseFlutterActivity.class).putExtra("module_classes", modules)).setup().get();
        DartExecutor dart = (DartExecutor) page.registry.moduleMap.get(PrivacyChannelPlugin.class.getName())
                .methodChannel.channel.messenger;

        dart.invokeFromDart(CHANNEL, "agree_privacy", null);
        // Advances the main looper by one second so that work posted by the agree handler runs
        // before the stored value and the sent calls are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", SharedPrefs.getString(app, "privacypolicy_state"));
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        DartExecutor.SentCall tip = sent.get(sent.size() - 1);
        assertEquals("show_permission_request_view", tip.call.method);
        assertEquals(1, ((Map<?, ?>) tip.call.arguments).get("permission_type"));

        dart.invokeFromDart(CHANNEL, "click_got_it", null);
        // has_got_user_guide reads back the flag that click_got_it has just set and answers
        // hasGotIt true.
        assertEquals(true, ((Map<?, ?>) dart.invokeFromDart(CHANNEL, "has_got_user_guide", null).result).get("hasGotIt"));
        assertTrue(dart.invokeFromDart(CHANNEL, "no_such_method", null).notImplemented);
    }
}
