/*
 * Starts the engine, gives the active network internet capability, makes a local console the
 * ShortConnSvr and caches a signed-in login. It then schedules two open-app checks, one while the
 * console runs and one after it stops. ioaStatus is set to -2 first, so the first await passes
 * only after a check has written its value. The same status then moves from 0 to 1 without a
 * reset. The login cache and server entry are cleared in finally.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.tencent.ioa.Start;
import com.tencent.core.VpnServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Collections;

import app.login5.LoginCache;
import app.netutil.CommonUtils;
import console.ConsoleServer;

/**
 * The tunnel health check of a signed-in device: opening the app pings the console, whose state
 * (0 reachable, 1 not) reaches the diagnosis values.
 */
@RunWith(Start.Runner.class)
public class DiagnosisManagerTest {

    @Test
    public void reportsWhetherTheConsoleAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NgnService ngn = VpnServiceTest.initEngine();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The internet capability is set on the active network before any check is scheduled.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ConsoleServer console = new ConsoleServer("Local console");
        CommonUtils.servers.put("ShortConnSvr", Collections.singletonList(console.start()));
        // The cached login reply has errorcode 0, Status 0 and a ticket, and it is written before
        // the check is scheduled.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        DiagnosisManager dm = ngn.worker;
        try {
            // -2 is neither 0 nor 1, so an old value cannot satisfy either await.
            dm.ioaStatus.value = -2;
            dm.scheduleCheck(DiagnosisManager.TYPE_CHECK_OPEN_APP, "test");
            assertTrue(await(() -> Integer.valueOf(0).equals(dm.ioaStatus.value)));

            // Stopping the console before the second check makes the ping fail, and the status
            // becomes 1.
            console.stop();
            dm.scheduleCheck(DiagnosisManager.TYPE_CHECK_OPEN_APP, "test");
            assertTrue(await(() -> Integer.valueOf(1).equals(dm.ioaStatus.value)));
        } finally {
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            CommonUtils.servers.remove("ShortConnSvr");
            console.stop();
        }
    }
}
