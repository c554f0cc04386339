/*
 * Registers a business-170 policy on a local console with check_svr_certs off and cron_interval
 * 30, and makes that console the only ShortConnSvr. It then sends one strategy request. The test
 * waits until the interval is stored and message 1 is pending on the requester's handler, then
 * checks that the certificate flag is now false. The ShortConnSvr entry is removed in finally so
 * later tests do not reach a stopped console.
 */
package app.network2;

import static com.tencent.core.VpnServiceTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import app.cert.SecretKeyStore;
import app.netutil.CommonUtils;
import app.store.SettingsStore;
import console.ConsoleServer;

/**
 * The 6638 config (business 170) from the console: the server-certificate check is switched as the
 * console says and the next request is scheduled at the console's interval.
 */
@RunWith(Start.Runner.class)
public class StrategyConfigRequesterTest {

    @Test
    public void appliesTheConsolesConfig() throws Exception {
        ConsoleServer console = new ConsoleServer("Local console");
        console.setPolicy(170, new JSONArray()
                .put(new JSONObject().put("Name", "check_svr_certs").put("Details", new JSONObject().put("ioa_client", "off")))
                .put(new JSONObject().put("Name", "cron_interval").put("Details", new JSONObject().put("value", "30"))));
        // console.start() returns the URL that becomes the only ShortConnSvr entry.
        CommonUtils.servers.put("ShortConnSvr", Collections.singletonList(console.start()));
        StrategyConfigRequester requester = StrategyConfigRequester.ConfigHolder.instance;
        try {
            requester.requestStrategy();
            // the interval is stored before the next request is scheduled, on the request's thread
            assertTrue(console.log().toString(), await(() -> SettingsStore.SettingsStoreHolder.instance.store.getInt(
                    "key_request_6638_interval_time", 10) == 30 && requester.handler.hasMessages(1)));
            // The default is true, so a key that was never written fails this check.
            assertFalse(SecretKeyStore.SecretKeyStoreHolder.instance.storage.getBoolean("key_need_check_server_certs", true));
        } finally {
            CommonUtils.servers.remove("ShortConnSvr");
            console.stop();
        }
    }
}
