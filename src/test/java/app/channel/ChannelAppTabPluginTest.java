package app.channel;

import static org.junit.Assert.assertEquals;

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

import app.ngn.NgnService;
import app.plugin.PluginHandler;
import featureflags.FeatureSwitches;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * channel_app_tab on the home page: Dart's questions are answered, and a change of the ban flag is
 * pushed to Dart.
 */
@RunWith(Start.Runner.class)
public class ChannelAppTabPluginTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_app_tab";

    @Test
    public void banFlagIsAnsweredAndPushedAndTheAppCardNeedsTheLicence() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Class<? extends PluginHandler>> modules = new ArrayList<>();
        modules.add(ChannelAppTabPlugin.class);
        BaseFlutterActivity page = Robolectric.buildActivity(BaseFlutterActivity.class,
                new Intent(app, BaseFlutterActivity.class).putExtra("module_classes", modules)).setup().get();
        PluginHandler plugin = page.registry.moduleMap.get(ChannelAppTabPlugin.class.getName());
        DartExecutor dart = (DartExecutor) plugin.methodChannel.channel.messenger;

        NgnService.NgnServiceHolder.instance.runningFlag.setValue(true);
        ShadowLooper.idleMainLooper();
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        DartExecutor.SentCall push = sent.get(sent.size() - 1);
        assertEquals("deliver_device_is_ban", push.call.method);
        assertEquals(true, ((Map<?, ?>) push.call.arguments).get("isBan"));
        assertEquals(true, ((Map<?, ?>) dart.invokeFromDart(CHANNEL, "deliver_device_is_ban", null).result).get("isBan"));

        // without the NGN licence: no app card
        FeatureSwitches.getInstance().remoteFlags.put("APP_PURCHASE_MODULE_ngn", "0");
        Map<?, ?> card = (Map<?, ?>) dart.invokeFromDart(CHANNEL, "show_app", null).result;
        FeatureSwitches.getInstance().remoteFlags.remove("APP_PURCHASE_MODULE_ngn");
        assertEquals(false, card.get("containApp"));
        NgnService.NgnServiceHolder.instance.runningFlag.setValue(false);
        ShadowLooper.idleMainLooper();
    }
}
