/*
 * Brings a tunnel up, records every later connection state and ages the connection by two minutes.
 * It adds "localhost" to the policy's connect list and schedules a screen-unlock check. The check
 * must report DISCONNECTED, and after the main looper runs one second ahead and the VPN service
 * runs again, CONNECT_SUCCESS must follow. The listener is added after startTunnel, so the first
 * connect is not recorded and any CONNECT_SUCCESS seen comes from the restart.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.initEngine;
import static com.tencent.core.VpnServiceTest.runVpnService;
import static com.tencent.core.VpnServiceTest.startTunnel;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login5.LoginCache;
import app.store.ConnectionState;

/**
 * The tunnel auto-restart: a screen-unlock check in the background that finds the tunnel broken (its
 * probe fails and a policy domain does not resolve into it) stops the NGN and starts it again.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class NgnCheckerTest {

    @Test
    public void unreachableTunnelIsRestartedInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network is given internet capability before the engine starts.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        NgnService ngn = initEngine();
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        startTunnel(ngn);
        // A CopyOnWriteArrayList lets callbacks on other threads add states while the await lambda
        // reads them.
        List<ConnectionState> states = new CopyOnWriteArrayList<>();
        ngn.addListener(new NgnService.NgnEventListener() {
            @Override
            public void onConnectStateChanged(ConnectionState state) {
                states.add(state);
            }

            @Override
            public void onNgnEvent(String item, int code, String msg) {
            }
        });
        try {
            // Moves connectTime back by 120,000 ms, so the tunnel appears to have been up two
            // minutes longer.
            ngn.connectTime -= 2 * 60 * 1000;
            // a gateway-routed domain of the policy, which the tunnel's DNS should answer with a fake address
            PolicyFetcher.Holder.instance.connectIpList.add("localhost");
            ngn.worker.scheduleCheck(DiagnosisManager.TYPE_CHECK_SCREEN_UNLOCK, "test");
            assertTrue(states.toString(), await(() -> states.contains(ConnectionState.DISCONNECTED)));

            // started again a second later: the system runs the VPN service once more
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runVpnService();
            // lastIndexOf gives -1 when no success follows, and the first DISCONNECTED sits at
            // index 0 or later, so only a CONNECT_SUCCESS after that disconnect passes.
            assertTrue(states.toString(), await(() -> states.lastIndexOf(ConnectionState.CONNECT_SUCCESS) > states.indexOf(ConnectionState.DISCONNECTED)));
        } finally {
            // Only the login is cleared afterwards.
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
        }
    }
}
