/*
 * Drives the language channel the way Dart does, through the main engine's DartExecutor and its
 * invokeFromDart hook, and checks the replies. The first test reaches the registered
 * LanguageChannelHandler in PluginRegistry, casts its delegate to LanguageManager and counts its
 * listener calls. The second takes the executor from the handler's own channel messenger. Each
 * test first builds and sets up an Activity, and only then looks up the engine or the handler.
 */
package app.language;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.Map;

import app.registry.PluginRegistry;
import app.startup.FlutterEngineHolder;
import com.tencent.ioa.Start;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Language get/switch as the Dart side calls it: channel_language switches and stores the
 * language, listeners hear of it, and channel_ioa_app reads the same stored value.
 */
@RunWith(Start.Runner.class)
public class LanguageChannelHandlerTest {

    @Test
    public void switchLanguageStoresItNotifiesAndBothChannelsReadIt() {
        // the app as it boots: IoaAppModule.setup made the main engine, channel_ioa_app and the
        // global language plugin; a page on screen
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        DartExecutor dart = FlutterEngineHolder.getMainEngine().getDartExecutor();
        LanguageManager manager = (LanguageManager) ((LanguageChannelHandler) PluginRegistry.PluginRegistryHolder.INSTANCE
                .handlers.get(LanguageChannelHandler.class.getName())).delegate;
        // A one-element array lets the lambda count listener calls; it starts at zero, so exactly
        // one call must come from the single switch.
        int[] notified = {0};
        manager.listeners.add(() -> notified[0]++);

        DartExecutor.Reply switched = dart.invokeFromDart("com.tencent.ioa/channel_language", "switch_language",
                new java.util.HashMap<>(Collections.singletonMap("language", 2)));
        // Both reads happen after the switch, so each reply should carry the stored value 2.
        DartExecutor.Reply current = dart.invokeFromDart("com.tencent.ioa/channel_language", "deliver_cur_language", null);
        // The same method name on the other channel; the last assertion holds only if both
        // channels read one stored value.
        DartExecutor.Reply appChannel = dart.invokeFromDart("com.tencent.ioa/channel_ioa_app", "deliver_cur_language", null);

        assertEquals(false, switched.failed);
        assertEquals(1, notified[0]);
        assertEquals(2, ((Map<?, ?>) current.result).get("language"));
        assertEquals(2, ((Map<?, ?>) appChannel.result).get("language"));
    }

    @Test
    public void switchingTheLanguageAnswersTheCallAndAnUnknownCallIsNotImplemented() {
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // the engine the process-wide plugin was set up on
        DartExecutor dart = (DartExecutor) PluginRegistry.PluginRegistryHolder.INSTANCE
                .handlers.get(LanguageChannelHandler.class.getName()).methodChannel.channel.messenger;

        DartExecutor.Reply switched = dart.invokeFromDart("com.tencent.ioa/channel_language", "switch_language",
                new java.util.HashMap<>(Collections.singletonMap("language", 1)));
        DartExecutor.Reply unknown = dart.invokeFromDart("com.tencent.ioa/channel_language", "no_such_call", null);

        // Reply.toString renders the outcome: a success with a null result for the switch, and
        // notImplemented for a method name the handler does not know.
        assertEquals("success null", switched.toString());
        assertEquals("notImplemented", unknown.toString());
    }
}
