/*
 * Runs the company set-up and the account sign-in through Start's helpers against a ConsoleServer.
 * It then starts the VPN service under the consenting builder shadow and waits for NgnService to
 * report a connection. Login events are gathered in a CopyOnWriteArrayList because they may be
 * added from other threads. The dialog channel's count of sent calls is taken before the sign-out,
 * so only calls that follow it are checked.
 */
package com.tencent.ioa.main.flutter.pin;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.runVpnService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.ngn.NgnService;
import app.registry.PluginRegistry;
import app.store.ConnectionState;
import console.ConsoleServer;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The session in which the company is set up with a PIN code: the main services start once it is
 * known, so after the sign-in the tunnel comes up and the console's sign-out, learnt by the
 * heartbeat, shows its notice.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class PinStrategyModuleHandlerTest {

    @Test
    public void theMainServicesStartInTheSessionThatSetsUpTheCompany() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user has given the VPN consent before
        ShadowVpnService.setPrepareResult(null);
        List<Bundle> events = new CopyOnWriteArrayList<>();
        // joinA6xConsole returns the running console, and this test stops it in finally.
        ConsoleServer console = Start.joinA6xConsole(app, events);
        try {
            // the user signs in with an account on the sign-in page
            Start.signInOnAccountScreen(app, "alice", "Secret-1!", events, console);

            // the tunnel comes up
            NgnService ngn = NgnService.NgnServiceHolder.instance;
            runVpnService();
            // await polls the condition, because the connection state changes off the test thread.
            assertTrue(await(() -> ngn.cardState == ConnectionState.CONNECT_SUCCESS));

            // the console signs the user out; the next heartbeat learns it and the notice shows
            DartExecutor dart = (DartExecutor) PluginRegistry.PluginRegistryHolder.INSTANCE.plugins
                    .get(DialogChannelPlugin.class.getName()).methodChannel.channel.messenger;
            // The count taken before the sign-out separates the notice from earlier dialog calls.
            int before = dart.sentOn("com.tencent.ioa/channel_dialog").size();
            console.signOut("alice");
            // Six seconds of looper time let the scheduled heartbeat run after the sign-out.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Waits for login event 102, whose key_ret_msg must be "RootServerHB:1".
            assertEquals("RootServerHB:1", Start.awaitLoginEvent(events, 102, console).getString("key_ret_msg"));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            List<DartExecutor.SentCall> sent = dart.sentOn("com.tencent.ioa/channel_dialog");
            assertTrue(sent.size() > before);
            // The newest call on the dialog channel must be show_dialog, the notice sent to Dart.
            assertEquals("show_dialog", sent.get(sent.size() - 1).call.method);
        } finally {
            console.stop();
        }
    }
}
