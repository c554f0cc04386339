/*
 * Checks that a finished login makes the app request the device's key and certificate from a local
 * console. The test loads the company config, turns mutual authentication on, stores a server
 * public key and then initializes startup. After that it sends the login listeners a login bundle
 * and polls the console's request log until the certificate call appears.
 */
package app.bootstrap;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.ioa.Start;

import app.login.core.LoginListenerRegistry;
import console.ConsoleServer;
import app.store.SettingsStore;
import framework.FrameworkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The master key after login: with mutual authentication on and the server's public key known, a
 * finished login asks the console for the device's key and certificate.
 */
@RunWith(Start.Runner.class)
public class MasterKeyRequesterTest {
    /**
     * The exact entry the console logs for a successful certificate request; the test looks for it
     * in the log.
     */
    private static final String CERT = "POST /api/public/ca/getcert -> 200";

    @Test
    public void aLoginAsksForTheMasterKey() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        String url = console.start();
        try {
            Start.onWifi(RuntimeEnvironment.getApplication());
            ClientIpServiceTest.loadCompanyConfig(url);
            // Both preconditions are set before initialize() below, so the startup code already
            // sees mutual authentication on and a server key present.
            FrameworkHost.FrameworkHostHolder.instance.config.put("HttpMutualAuthOpen", true);
            SettingsStore.SettingsStoreHolder.instance.store.putString("key_server_public_key", "c2VydmVyIGtleQ==");
            AppStartupManager.InstanceHolder.instance.initialize();

            Bundle loggedIn = new Bundle();
            loggedIn.putInt("key_ret_type", 100);
            // the login module tells its listeners of a finished login
            LoginListenerRegistry.RegistryHolder.instance.notifyListeners(loggedIn);
            // Polls at most 100 rounds of one idle and a 100 ms sleep, about 10 s. It stops as
            // soon as the certificate entry is logged.
            for (int i = 0; i < 100 && !console.log().contains(CERT); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            // The message is the whole console log, so a failure shows which requests were made.
            assertTrue(console.log().toString(), console.log().contains(CERT));
        } finally {
            console.stop();
        }
    }
}
