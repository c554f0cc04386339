package app.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.tmf.android.application.ContextHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import app.activity.ActivityStack;
import app.registry.PluginRegistry;
import app.startup.FlutterEngineHolder;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Language get/switch as the Dart side calls it: channel_language switches and stores the
 * language, listeners hear of it, and channel_ioa_app reads the same stored value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageChannelHandlerTest {

    @BeforeClass
    public static void keyStore() {
        keystore.TestAndroidKeyStore.install();
    }

    @Test
    public void switchLanguageStoresItNotifiesAndBothChannelsReadIt() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.a = app;
        ContextHolder.b = app;
        ContextHolder.c = app;
        // (the context holders as TApplication sets them) as FrameworkApplication.preInit: the cipher and the key-value store
        com.tencent.tmf.cipher.api.TMFCipher.init(app);
        com.tencent.mmkv.MMKV.h(app);
        // as IoaAppModule.setup: the main engine, channel_ioa_app, the global language plugin
        FlutterEngineHolder.engineGroup = new FlutterEngineGroup(app);
        FlutterEngineHolder.createAndCacheEngine(app, "main");
        DartExecutor dart = FlutterEngineHolder.getMainEngine().getDartExecutor();
        new MethodChannel(dart, "com.tencent.ioa/channel_ioa_app").setMethodCallHandler(new app.startup.LanguageChannelHandler());
        PluginRegistry.PluginRegistryHolder.INSTANCE.register(LanguageChannelHandler.class);
        app.registerActivityLifecycleCallbacks(ActivityStack.InstanceHolder.INSTANCE);
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        LanguageManager manager = (LanguageManager) ((LanguageChannelHandler) PluginRegistry.PluginRegistryHolder.INSTANCE
                .handlers.get(LanguageChannelHandler.class.getName())).delegate;
        int[] notified = {0};
        manager.listeners.add(() -> notified[0]++);

        DartExecutor.Reply switched = dart.invokeFromDart("com.tencent.ioa/channel_language", "switch_language",
                new java.util.HashMap<>(Collections.singletonMap("language", 2)));
        DartExecutor.Reply current = dart.invokeFromDart("com.tencent.ioa/channel_language", "deliver_cur_language", null);
        DartExecutor.Reply appChannel = dart.invokeFromDart("com.tencent.ioa/channel_ioa_app", "deliver_cur_language", null);

        assertEquals(false, switched.failed);
        assertEquals(1, notified[0]);
        assertEquals(2, ((Map<?, ?>) current.result).get("language"));
        assertEquals(2, ((Map<?, ?>) appChannel.result).get("language"));
    }
}
