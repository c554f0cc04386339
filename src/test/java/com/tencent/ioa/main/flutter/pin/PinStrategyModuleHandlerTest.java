package com.tencent.ioa.main.flutter.pin;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.runVpnService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.v1.view.LoginActivity;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.netutil.CommonUtils;
import app.ngn.NgnService;
import app.registry.PluginRegistry;
import app.res.ResourceIds;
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
        ConsoleServer console = new ConsoleServer("Test");
        console.addAccount("alice", "Secret-1!");
        CommonUtils.scsGatewayFormat = console.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Start.onWifi(app);
            // the user has given the VPN consent before
            ShadowVpnService.setPrepareResult(null);
            Start.joinWithPin(app);
            // the user signs in with an account on the sign-in page
            List<Bundle> events = new CopyOnWriteArrayList<>();
            ILoginService login = ServiceManager.with(app).getService(ILoginService.class);
            login.setLoginVersion(1);
            login.addLoginStateListener(events::add);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) { }
            login.notifyLoginState(new Bundle());
            Activity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((EditText) screen.findViewById(ResourceIds.account_view)).setText("alice");
            ((EditText) screen.findViewById(ResourceIds.password_view)).setText("Secret-1!");
            screen.findViewById(ResourceIds.user_agree).performClick();
            screen.findViewById(ResourceIds.next_bt).performClick();
            assertEquals(0, Start.awaitLoginEvent(events, 100, console).getInt("key_ret_code"));

            // the tunnel comes up
            NgnService ngn = NgnService.NgnServiceHolder.instance;
            runVpnService();
            assertTrue(await(() -> ngn.cardState == ConnectionState.CONNECT_SUCCESS));

            // the console signs the user out; the next heartbeat learns it and the notice shows
            DartExecutor dart = (DartExecutor) PluginRegistry.PluginRegistryHolder.INSTANCE.plugins
                    .get(DialogChannelPlugin.class.getName()).methodChannel.channel.messenger;
            int before = dart.sentOn("com.tencent.ioa/channel_dialog").size();
            console.signOut("alice");
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertEquals("RootServerHB:1", Start.awaitLoginEvent(events, 102, console).getString("key_ret_msg"));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            List<DartExecutor.SentCall> sent = dart.sentOn("com.tencent.ioa/channel_dialog");
            assertTrue(sent.size() > before);
            assertEquals("show_dialog", sent.get(sent.size() - 1).call.method);
        } finally {
            console.stop();
        }
    }
}
