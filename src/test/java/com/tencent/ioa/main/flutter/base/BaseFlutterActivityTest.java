/*
 * Builds BaseFlutterActivity from an intent that carries the module classes to create and the
 * Flutter route number, then checks what it did. Route calls are counted on the DartExecutor
 * behind RouteChannel's channel. The page's registry is read to find the module instance it
 * created and check the references that tie the module to the page.
 */
package com.tencent.ioa.main.flutter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.flutter.RouteChannel;
import app.plugin.PluginHandler;
import io.flutter.embedding.engine.dart.DartExecutor;
import privacy.channel.PrivacyChannelPlugin;

/**
 * The Flutter page host: it creates the page's modules, binds them to the page and sends the
 * route once.
 */
@RunWith(Start.Runner.class)
public class BaseFlutterActivityTest {

    @Test
    public void pageBindsItsModulesAndSendsTheRouteOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Reaches the recording DartExecutor through RouteChannel's singleton and the messenger
        // field of its method channel.
        DartExecutor dart = (DartExecutor) RouteChannel.RouteChannelHolder.instance.channel.channel.messenger;
        ShadowLooper.idleMainLooper();
        // Calls sent before this page, such as during start-up, are counted and skipped, so
        // exactly one new init_route is required.
        int before = dart.sentOn("com.tencent.ioa/channel_route").size();

        ArrayList<Class<? extends PluginHandler>> modules = new ArrayList<>();
        modules.add(PrivacyChannelPlugin.class);
        // module_classes travels as a serializable ArrayList of classes. The page keys each
        // created module by class name, as the lookup below shows.
        Intent intent = new Intent(app, BaseFlutterActivity.class)
                .putExtra("module_classes", modules).putExtra("flutter_route", 2);
        BaseFlutterActivity page = Robolectric.buildActivity(BaseFlutterActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        List<DartExecutor.SentCall> sent = dart.sentOn("com.tencent.ioa/channel_route");
        List<DartExecutor.SentCall> routes = sent.subList(before, sent.size());
        assertEquals(1, routes.size());
        assertEquals("init_route", routes.get(0).call.method);
        assertEquals(2, ((Map<?, ?>) routes.get(0).call.arguments).get("route"));
        // The module's binding must refer to this page through activityRef, so the module works on
        // the page that created it.
        PluginHandler module = page.registry.moduleMap.get(PrivacyChannelPlugin.class.getName());
        assertSame(page, module.pluginBinding.activityRef.get());
        // The delegate must point back to the module that owns it.
        assertSame(module, module.delegate.plugin);
    }
}
