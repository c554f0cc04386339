/*
 * Uses ShadowVpnService.setPrepareResult to play the user answering the VPN consent. A null result
 * means consent is held and an Intent means it must still be asked. MainActivity is built each
 * time the app's page comes back. runVpnService runs the service as the system does after consent,
 * and the test then waits for NGNCore to reach Connected. The last part checks that a later launch
 * leaves a connected tunnel unchanged after a consent given outside the app.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.initEngine;
import static com.tencent.core.VpnServiceTest.runVpnService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ngn.NGNCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The VPN consent that a start asks for: once the user has granted it and is back in the app, the
 * tunnel starts and connects; a consent given outside the app leaves nothing that restarts it later.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class NgnGlobalsTest {

    @Test
    public void grantingTheConsentStartsTheTunnel() throws Exception {
        NgnService ngn = initEngine();
        ngn.startNgn(true, "test");
        // Before any prepare result is set here, the first start ends in Failed.
        assertEquals(NGNCore.State.Failed, NGNCore.currentState());

        // the user grants the consent; the app's page comes back over the consent screen
        ShadowVpnService.setPrepareResult(null);
        // Setting up MainActivity plays the user's return to the app after the consent screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        runVpnService();
        assertTrue(await(() -> NGNCore.currentState() == NGNCore.State.Connected));

        // a later reconnect without the consent, which the user declines; the consent is given
        // outside the app and the next reconnect starts the tunnel: the next launch leaves it up
        ShadowVpnService.setPrepareResult(new Intent());
        // A reconnect while consent is still needed.
        ngn.startNgn(true, "test");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Coming back to the app after declining leaves the state Failed.
        assertEquals(NGNCore.State.Failed, NGNCore.currentState());
        ShadowVpnService.setPrepareResult(null);
        ngn.startNgn(true, "test");
        runVpnService();
        assertTrue(await(() -> NGNCore.currentState() == NGNCore.State.Connected));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Launching again with the tunnel already up leaves it Connected.
        assertEquals(NGNCore.State.Connected, NGNCore.currentState());
    }
}
