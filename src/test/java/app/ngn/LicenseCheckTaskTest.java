/*
 * Gates the NGN start on the licence. With APP_PURCHASE_MODULE_ngn set to "0", startIfAllowed
 * leaves the engine state unchanged. With the flag removed, the start sends one licence check to
 * the console, which is the InternalSvr. The server entry and the login are set before either
 * start, and both are cleared in finally.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.initEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;
import com.tencent.ngn.NGNCore;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import app.login5.LoginCache;
import app.netutil.CommonUtils;
import console.ConsoleServer;
import featureflags.FeatureSwitches;

/**
 * The NGN licence: an app whose licence lacks the NGN module stops at the gate (no start, no 2008);
 * otherwise the start asks the console (2008), which refuses here, and the reply is only logged.
 */
@RunWith(Start.Runner.class)
public class LicenseCheckTaskTest {

    /**
     * The exact log line the console records for a licence-check call answered 200. The test waits
     * for it and then counts it.
     */
    private static final String LICENCE_CHECK = "POST /api/public/NgnLicense/CheckNgnLicense -> 200";

    @Test
    public void unlicensedNgnStopsAtTheGateAndTheStartAsksTheConsole() throws Exception {
        NgnService ngn = initEngine();
        ConsoleServer console = new ConsoleServer("Local console");
        CommonUtils.servers.put("InternalSvr", Collections.singletonList(console.start()));
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        try {
            // the module list of the app's licence, as LicenseModule loads it, without the NGN
            FeatureSwitches.getInstance().localFlags.put("APP_PURCHASE_MODULE_ngn", "0");
            // Taking a snapshot of the state means the first call is checked by "nothing changed"
            // rather than by any particular state.
            NGNCore.State before = NGNCore.currentState();
            ngn.startIfAllowed("test");
            assertEquals(before, NGNCore.currentState());

            FeatureSwitches.getInstance().localFlags.remove("APP_PURCHASE_MODULE_ngn");
            // The flag is removed first, so this call passes the gate.
            ngn.startIfAllowed("test");
            assertTrue(console.log().toString(), await(() -> console.log().contains(LICENCE_CHECK)));
            // Exactly one matching line, so the start asks the console once and not again after
            // the refusal.
            assertEquals(1, console.log().stream().filter(LICENCE_CHECK::equals).count());
        } finally {
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            CommonUtils.servers.remove("InternalSvr");
            console.stop();
        }
    }
}
