package vpn.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.ngn.NGNBridge;
import com.tencent.ngn.NGNConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.ngn.NgnGlobals;

/**
 * The engine's callbacks reach the app's bridge, except a missing DNS server, which asks the VPN
 * service for one (L4DNS broadcast); the app id falls back to the package-style default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnCallbackHandlerTest {

    @Test
    public void forwardsErrorsToTheBridgeButHandlesAMissingDnsServer() {
        Application app = RuntimeEnvironment.getApplication();
        NgnGlobals.appContext = app;
        final List<String> calls = new ArrayList<>();
        NGNBridge bridge = (NGNBridge) Proxy.newProxyInstance(NGNBridge.class.getClassLoader(), new Class[]{NGNBridge.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onNgnError")) {
                        calls.add(args[0] + " " + args[1]);
                    }
                    return null;
                });
        NgnGlobals.bridgeRef = new WeakReference<>(bridge);
        VpnCallbackHandler handler = new VpnCallbackHandler(null);

        handler.onNgnError(53, "lookup: dns name server miss");
        handler.onNgnError(6601, "suspended");
        assertEquals(1, calls.size());
        assertEquals("6601 suspended", calls.get(0));
        boolean asked = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            asked |= "com.tencent.ngn.L4DNS".equals(intent.getAction());
        }
        assertTrue(asked);

        NgnGlobals.config = null;
        assertEquals("com.tencent.ngn", handler.appId());
        NGNConfig config = new NGNConfig();
        config.setAppId("com.example.app");
        NgnGlobals.config = config;
        assertEquals("com.example.app", handler.appId());
    }
}
