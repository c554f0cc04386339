/*
 * Exercises the dialog channel in both directions through recording DartExecutor instances: sentOn
 * returns the calls the native side sent, and invokeFromDart delivers a call as if Dart made it.
 * The first case builds a dialog through DialogProxy on the main engine and answers its show call
 * by hand to give it an id. The second case opens a plain activity and drives the engine held by
 * DialogChannelManager. It checks that show, click and hide on one engine are relayed to the
 * other.
 */
package com.tencent.ioa.main.flutter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.ioa.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.registry.PluginRegistry;
import dialog.DialogApi;
import dialog.DialogProxy;
import dialog.bridge.DialogChannelManager;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The Flutter dialogs: on the main engine through DialogProxy, and over a native page on the
 * "showDialog" engine, with Dart's clicks reaching the dialog's listeners.
 */
@RunWith(Start.Runner.class)
public class DialogChannelPluginTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_dialog";
    private DartExecutor dart;

    @Before
    public void setUp() {
        // the plugin that the app registered at start-up
        DialogChannelPlugin plugin = (DialogChannelPlugin) PluginRegistry.PluginRegistryHolder.INSTANCE
                .plugins.get(DialogChannelPlugin.class.getName());
        // The messenger under the registered plugin's channel is the main engine's DartExecutor,
        // cast so its recording methods can be called.
        dart = (DartExecutor) plugin.methodChannel.channel.messenger;
    }

    /**
     * Builds a map from alternating key and value arguments. An odd count throws on kv[i + 1].
     */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Idles the looper first so calls posted to the main thread are sent, then returns the newest
     * call on the dialog channel. It throws if none was sent.
     */
    static DartExecutor.SentCall last(DartExecutor dart) {
        ShadowLooper.idleMainLooper();
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void confirmAndCancelClicksReachTheDialogListeners() {
        final DialogApi[] confirmed = new DialogApi[1];
        final DialogApi[] cancelled = new DialogApi[1];
        // As the asserts below show, setNeutralText supplies the title that is shown. The show
        // listener receives click_confirm, and the button listener receives click_cancel.
        DialogApi dialog = DialogProxy.SystemDialogFactory.INSTANCE.getDialog()
                .setNeutralText("title").setTag("content").setNegativeText("OK")
                .setOnShowListener(d -> confirmed[0] = d).setMessage("Cancel")
                .setButtonListener(d -> cancelled[0] = d);
        dialog.create();
        DartExecutor.SentCall show = last(dart);
        assertEquals("show_dialog", show.call.method);
        assertEquals("title", ((Map<?, ?>) show.call.arguments).get("title"));
        // The test answers show_dialog itself with result 0 and dialogId d1. The clicks and the
        // hide below must use that id.
        show.callback.success(map("result", 0, "data", map("dialogId", "d1")));

        // Clicks delivered as if from Dart are matched by dialogId and reach the listeners before
        // invokeFromDart returns, so the asserts follow without idling.
        dart.invokeFromDart(CHANNEL, "click_confirm", map("dialogId", "d1"));
        assertSame(dialog, confirmed[0]);
        dart.invokeFromDart(CHANNEL, "click_cancel", map("dialogId", "d1"));
        assertSame(dialog, cancelled[0]);

        // dismiss hides it on the Dart side by the id the show reply gave
        dialog.dismiss();
        DartExecutor.SentCall hide = last(dart);
        assertEquals("hide_dialog", hide.call.method);
        assertEquals("d1", ((Map<?, ?>) hide.call.arguments).get("dialogId"));
    }

    @Test
    public void dialogOverANativePageIsDrawnByTheSecondEngineAndRelaysItsClicks() {
        // A plain native activity is in front, which is the situation in which the dialog is drawn
        // by the second engine.
        Robolectric.buildActivity(android.app.Activity.class).setup();
        DartExecutor second = (DartExecutor) DialogChannelManager.ManagerHolder.instance.channel.channel.messenger;
        // show_me_dialog_android is answered at once, and the show is forwarded to the second
        // engine under the same id.
        DartExecutor.Reply shown = dart.invokeFromDart(CHANNEL, "show_me_dialog_android",
                map("dialogId", "m1", "title", "t", "message", "m", "confirmText", "OK"));
        assertEquals(true, shown.answered);
        DartExecutor.SentCall show = last(second);
        assertEquals("show_dialog", show.call.method);
        assertEquals("m1", ((Map<?, ?>) show.call.arguments).get("dialogId"));

        // A click on the second engine comes back to the main engine renamed
        // click_confirm_from_me, with the same id.
        second.invokeFromDart(CHANNEL, "click_confirm", map("dialogId", "m1"));
        DartExecutor.SentCall relayed = last(dart);
        assertEquals("click_confirm_from_me", relayed.call.method);
        assertEquals("m1", ((Map<?, ?>) relayed.call.arguments).get("dialogId"));

        // hidden from the dialog engine: the main engine is told to hide its own
        second.invokeFromDart(CHANNEL, "hide_dialog", map("dialogId", "m1"));
        assertEquals("hide_dialog", last(dart).call.method);
        // The opposite direction: a hide request from the main engine reaches the second engine as
        // hide_dialog.
        dart.invokeFromDart(CHANNEL, "hide_me_dialog_android", map("dialogId", "m1"));
        assertEquals("hide_dialog", last(second).call.method);
    }
}
