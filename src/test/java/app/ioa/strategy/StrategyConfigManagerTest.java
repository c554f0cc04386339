package app.ioa.strategy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;

import java.util.concurrent.TimeUnit;

import app.bootstrap.ClientIpServiceTest;
import app.store.SettingsStore;
import console.ConsoleServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The strategy (6621): what the console sets reaches the app's queries (the NGN group switch, the
 * compliance config), and a change made at the console arrives with the 10-minute 6003 refresh.
 * An entry that is not whole, or one that did not change, leaves the entries after it read.
 */
@RunWith(Start.Runner.class)
public class StrategyConfigManagerTest {

    @Test
    public void theConsolesPolicyReachesTheQueriesAndItsChangeTheRefresh() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        String url = console.start();
        try {
            Start.onWifi(RuntimeEnvironment.getApplication());
            console.setPolicy(162, new JSONArray().put(new JSONObject().put("Name", "NgnSwitch").put("Value", "0")));
            console.setPolicy(140, new JSONArray().put(new JSONObject().put("Name", "Mobile_SystemProtection").put("Enable", 1)
                    .put("Details", new JSONObject().put("Operation", new JSONObject()))));
            ClientIpServiceTest.loadCompanyConfig(url);
            StrategyConfigManager strategy = StrategyConfigManager.StrategyConfigHolder.instance;
            for (int i = 0; i < 100 && strategy.isNgnGroupSwitchOpen(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertFalse(console.log().toString(), strategy.isNgnGroupSwitchOpen());
            assertTrue(ConfigFetcher.InstanceHolder.instance.getComplianceConfig().isSystemProtectionEnable());

            console.setPolicy(162, new JSONArray().put(new JSONObject().put("Name", "NgnSwitch").put("Value", "1")));
            // ten minutes pass: on Robolectric's clock for the timer, on the wall clock (which the
            // app reads for the age of the config) by moving the last refresh back
            SettingsStore store = SettingsStore.SettingsStoreHolder.instance;
            store.storage.putLong("key_update_company_config_time", store.storage.getLong("key_update_company_config_time", 0) - 600_000);
            ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
            for (int i = 0; i < 100 && !strategy.isNgnGroupSwitchOpen(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertTrue(console.log().toString(), strategy.isNgnGroupSwitchOpen());

            // a Wi-Fi entry without Details (104), and the switch as it was, leave the entries after them read
            console.setPolicy(104, new JSONArray().put(new JSONObject().put("Name", "ThirdPartWifiWifiConfig")));
            console.setPolicy(162, new JSONArray().put(new JSONObject().put("Name", "NgnSwitch").put("Value", "1"))
                    .put(new JSONObject().put("Name", "NGNHttpsMultiplex").put("Value", "open")));
            store.storage.putLong("key_update_company_config_time", store.storage.getLong("key_update_company_config_time", 0) - 600_000);
            ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
            for (int i = 0; i < 100 && !store.kv.getBoolean("key_ngn_multiplex_enable", false); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertTrue(console.log().toString(), store.kv.getBoolean("key_ngn_multiplex_enable", false));
        } finally {
            console.stop();
        }
    }
}
