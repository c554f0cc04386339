/*
 * Exercises NgnService over the VPN service. A Robolectric shadow supplies the tunnel's
 * descriptor. The static helpers pump the main looper while polling state, initialize the engine,
 * give consent and run the service that the app asked the system to start. The test walks one
 * sequence: init, start without consent, start with consent, an engine DNS error, then an account
 * update. Each step depends on the state the one before left, and other tests reuse the public
 * helpers.
 */
package com.tencent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.tencent.ioa.Start;
import com.tencent.ngn.NGNCore;
import com.tencent.ngn.NGNSpaConfig;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;

import app.ngn.NgnInitTask;
import app.ngn.NgnService;
import app.store.ConnectionState;
import vpn.helpers.VpnCallbackHandler;

/**
 * The NGN tunnel over the VPN service: without consent startNgn asks for it; with consent it
 * starts the service, which builds the tunnel and reaches Connected; a DNS miss of the engine
 * gets it an upstream server; signing out stops it (the CLOSE broadcast) down to Stopped.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class VpnServiceTest {

    /**
     * The platform's VPN framework, which Robolectric lacks: establish gives the tunnel's
     * descriptor.
     */
    @Implements(android.net.VpnService.Builder.class)
    public static class ConsentedBuilder {
        /**
         * Returns a read-write descriptor on a new temporary file, so the service gets an open
         * descriptor without a tun device.
         */
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is tested once more after the loop, so a state reached during the last
        // idle still returns true.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The engine init, as AppStartupManager posts it once the company is known. */
    public static NgnService initEngine() throws InterruptedException {
        // This is the holder's single instance, so the test polls the same fields that the app's
        // code changes.
        NgnService ngn = NgnService.NgnServiceHolder.instance;
        NGNCore.init(RuntimeEnvironment.getApplication(), new NGNSpaConfig());
        // The init is posted to the service's handler rather than run inline, so its completion is
        // seen only by polling initialized.
        ngn.handler.post(new NgnInitTask(ngn));
        assertTrue(await(() -> ngn.initialized));
        return ngn;
    }

    /** The user consents and the system runs the VPN service that startNgn asks for: the tunnel comes up. */
    public static void startTunnel(NgnService ngn) throws InterruptedException {
        // A null prepare result tells the shadow that consent was already given, so startNgn
        // starts the service instead of the consent activity.
        ShadowVpnService.setPrepareResult(null);
        ngn.startNgn(true, "test");
        runVpnService();
        assertTrue(await(() -> ngn.cardState == ConnectionState.CONNECT_SUCCESS));
    }

    /** The system runs the VPN service that the app started (the app's own services started at boot come first). */
    public static void runVpnService() throws InterruptedException {
        Intent[] started = {null};
        assertTrue(await(() -> {
            // Drains the started services in order and discards the app's others until one targets
            // VpnService. The found intent stays in the array between polls, so a later round does
            // not lose it.
            for (Intent i; started[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                started[0] = VpnService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return started[0] != null;
        }));
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(VpnService.class, started[0]).create().startCommand(0, 1);
    }

    @Test
    public void startNgnBringsTheTunnelUpAndStopNgnTakesItDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NgnService ngn = initEngine();

        // without the user's consent the system asks for it, and the tunnel does not start
        ngn.startNgn(true, "test");
        // The consent request shows up as a started activity.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(NGNCore.State.Failed, NGNCore.currentState());

        startTunnel(ngn);

        // Calls the engine's error callback directly with a name-server miss. The wait then checks
        // that the engine's upstream DNS ends with the app's default DNS.
        new VpnCallbackHandler(null).onNgnError(53, "lookup: dns name server miss");
        assertTrue(await(() -> NGNCore.getDnsUpstreamServerInfo().endsWith(vpn.Vpn.defaultDNS())));

        // signing out stops the tunnel
        ServiceManager.with(app).getService(ILoginService.class).updateAccount("test");
        assertTrue(await(() -> ngn.cardState == ConnectionState.DISCONNECTED));
        assertEquals(NGNCore.State.Stopped, NGNCore.currentState());
    }
}
