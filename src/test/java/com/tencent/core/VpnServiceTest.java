package com.tencent.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.tencent.ngn.NGNConfig;
import com.tencent.ngn.NGNCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ngn.NgnGlobals;

/**
 * The VPN service life cycle over the engine: start builds the tunnel and reaches Connected,
 * NGNCore.stop (the CLOSE broadcast) tears it down to Stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = VpnServiceTest.ConsentedBuilder.class)
public class VpnServiceTest {

    /**
     * The platform's VPN framework, which Robolectric lacks: with consent, establish gives the
     * tunnel's descriptor.
     */
    @Implements(android.net.VpnService.Builder.class)
    public static class ConsentedBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void startsThenStopsTheTunnel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NGNCore.init(app);
        final List<NGNCore.State> states = new ArrayList<>();
        NGNCore.registerStateListener(states::add);
        NGNConfig config = new NGNConfig();
        config.setCidrs(Arrays.asList("10.0.0.0/8"));
        NgnGlobals.config = config;

        Robolectric.buildService(VpnService.class).create().startCommand(0, 1);
        settle();
        assertEquals(NGNCore.State.Connected, NgnGlobals.state);

        NGNCore.stop();
        settle();
        assertEquals(NGNCore.State.Stopped, NgnGlobals.state);
        assertEquals(Arrays.asList(NGNCore.State.Connecting, NGNCore.State.Connected,
                NGNCore.State.Stopping, NGNCore.State.Stopped), states);
    }
}
