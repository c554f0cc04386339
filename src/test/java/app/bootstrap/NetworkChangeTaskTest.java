/*
 * Checks that a connectivity broadcast makes the app fetch the outbound IP (6004) from the console
 * again. First it lets the cold start run and counts the 6004 requests that start made. Then it
 * switches the shadow network to Wi-Fi, sends the broadcast and waits until the count goes up.
 */
package app.bootstrap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ioa.Start;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import console.ConsoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A network change (the connectivity broadcast) reaches the main services, which fetch the
 * outbound IP (6004) again a second later.
 */
@RunWith(Start.Runner.class)
public class NetworkChangeTaskTest {
    /**
     * The console's log line for a successful 6004 request. Counting how often it appears
     * separates the cold start's fetch from the one after the change.
     */
    private static final String IP = "GET /cmd.cgi?cmd=6004 -> 200";

    @Test
    public void aNetworkChangeFetchesTheOutboundIpAgain() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        String url = console.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Start.onWifi(app);
            ClientIpServiceTest.loadCompanyConfig(url);
            AppStartupManager.InstanceHolder.instance.initialize();
            // the cold start's own 6004 and what follows it
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            // This baseline is needed because the cold start has already fetched 6004 at least
            // once.
            int before = Collections.frequency(console.log(), IP);

            // the device leaves the mobile network for a Wi-Fi
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // The active network reported by the shadow ConnectivityManager becomes a connected
            // Wi-Fi, so whatever the app reads when the broadcast arrives shows the new network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Start.onWifi(app);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Waits up to 50 rounds, about 5 s of looper time, which is well beyond the one-second
            // delay before the refetch. It stops at the first new 6004.
            for (int i = 0; i < 50 && Collections.frequency(console.log(), IP) == before; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            // Only a count strictly above the baseline passes.
            assertTrue(console.log().toString(), Collections.frequency(console.log(), IP) > before);
        } finally {
            console.stop();
        }
    }
}
