/*
 * Joins the app to a console server, lets the tunnel start fail for want of VPN consent, and then
 * drives the reconnect button of the notice that follows. The ConsentedBuilder shadow comes from
 * VpnServiceTest, and ShadowVpnService.setPrepareResult(null) grants the consent before the tap.
 * The reply d1 to show_dialog gives the notice the id that click_confirm then names.
 */
package notice;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.runVpnService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ngn.NgnService;
import app.registry.PluginRegistry;
import app.store.ConnectionState;
import console.ConsoleServer;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The tunnel-failure notice of a device that joined its company: its reconnect button starts the
 * tunnel again.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class ReconnectActionTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_dialog";

    @Test
    public void reconnectOnTheFailureNoticeStartsTheTunnel() throws Exception {
        ConsoleServer console = Start.joinConsole(RuntimeEnvironment.getApplication(), new ConsoleServer("Test"));
        try {
            NgnService ngn = NgnService.NgnServiceHolder.instance;
            // NgnService must be initialized before startNgn is called, so the test waits for its
            // flag first.
            assertTrue(await(() -> ngn.initialized));
            DartExecutor dart = (DartExecutor) PluginRegistry.PluginRegistryHolder.INSTANCE.plugins
                    .get(DialogChannelPlugin.class.getName()).methodChannel.channel.messenger;
            int before = dart.sentOn(CHANNEL).size();

            // the tunnel fails (no VPN consent yet): the notice is shown after its delay
            ngn.startNgn(false, "test");
            // Polls up to 100 rounds, each advancing looper time by 100 ms, until a new call
            // appears on the dialog channel.
            for (int i = 0; i < 100 && dart.sentOn(CHANNEL).size() == before; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
            DartExecutor.SentCall shown = sent.get(sent.size() - 1);
            assertEquals("show_dialog", shown.call.method);
            HashMap<String, Object> reply = new HashMap<>();
            reply.put("result", 0);
            reply.put("data", new HashMap<>(Collections.singletonMap("dialogId", "d1")));
            // Answering with result 0 and dialogId d1 tells the app that the dialog was shown and
            // under which id, so the later click can name it.
            shown.callback.success(reply);

            // with the consent given, the user taps reconnect
            ShadowVpnService.setPrepareResult(null);
            // Drains pending main-looper work before the click, so the reply above has been
            // handled.
            ShadowLooper.idleMainLooper();
            Start.invoke(CHANNEL, "click_confirm", new HashMap<>(Collections.singletonMap("dialogId", "d1")));
            // The VPN service is run through the shared helper, and the card state must then reach
            // CONNECT_SUCCESS.
            runVpnService();
            assertTrue(await(() -> ngn.cardState == ConnectionState.CONNECT_SUCCESS));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the console server
            // running for later tests.
            console.stop();
        }
    }
}
