/*
 * Runs the 6622 policy fetch against a local console set up with a 143 policy. postPolicyMessage
 * sends the request, and the outcome is posted as a Bundle on resultEvent. A stored login reply is
 * put in LoginCache first. Starting the tunnel then pushes the area into vpn.Vpn's static
 * policies, which is read by reflection. A second test feeds convertToSdkPolicy directly to see
 * which typed ip entries are kept in SettingsStore.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.initEngine;
import static com.tencent.core.VpnServiceTest.startTunnel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import app.login5.LoginCache;
import app.netutil.CommonUtils;
import app.store.SettingsStore;
import console.ConsoleServer;

/**
 * The NGN policy fetch (6622) of a signed-in device: the console's reply is read, its result
 * posted to the observers, and its policy (BusinessId 143) reaches the engine once the tunnel is up.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class PolicyFetcherTest {

    /** An NGN policy (143) as an administrator sets it: one accessible area, a domain reached directly. */
    public static JSONArray ngnPolicy(String domain) throws JSONException {
        // The shape built is [{"Details":{"accessiblearea":[{area}]}}], with the given domain as
        // the area's connaddr.
        return new JSONArray().put(new JSONObject().put("Details", new JSONObject().put("accessiblearea", new JSONArray()
                .put(new JSONObject().put("areaid", "1").put("connaddr", domain).put("type", "domain").put("internaldirect", "2").put("protocol", "3")))));
    }

    @Test
    public void fetchesThePolicyFromTheConsoleForTheEngine() throws Exception {
        NgnService ngn = initEngine();
        ConsoleServer console = new ConsoleServer("Local console");
        // the administrator's NGN policy: one accessible area, the console itself
        console.setPolicy(143, ngnPolicy("127.0.0.1"));
        CommonUtils.servers.put("ShortConnSvr", Collections.singletonList(console.start()));
        // A stored login reply with errorcode 0 and a Ticket is written under the login cache key
        // so the fetch runs as for a signed-in device; it is cleared to "" in finally.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        PolicyFetcher fetcher = PolicyFetcher.Holder.instance;
        // Cleared so the await below only succeeds on this fetch's result, not one left by an
        // earlier test.
        fetcher.resultEvent.value = null;
        try {
            fetcher.postPolicyMessage("test");
            await(() -> fetcher.resultEvent.value != null);
            Bundle result = fetcher.resultEvent.value;
            assertEquals(String.valueOf(result), 0, result.getInt("request_result"));
            assertTrue(new JSONObject(result.getString("ret_msg")).has("PolicyMd5"));
            // get(0) requires the 6622 POST to be the console's first request, so nothing else
            // reached it before the fetch.
            assertTrue(console.log().toString(), console.log().get(0).startsWith("POST /cmd.cgi?cmd=6622"));

            // the area is in the engine's policy, applied when the tunnel comes up
            startTunnel(ngn);
            // policies is a private static field, so it is made accessible and read with
            // get(null).
            Field engine = vpn.Vpn.class.getDeclaredField("policies");
            engine.setAccessible(true);
            assertTrue(await(() -> {
                try {
                    // The area's connaddr shows up under "servers" in the engine's JSON once the
                    // tunnel applied the policy.
                    return String.valueOf(engine.get(null)).contains("\"servers\":\"127.0.0.1\"");
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }));
        } finally {
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            CommonUtils.servers.remove("ShortConnSvr");
            console.stop();
        }
    }

    @Test
    public void aV1PolicyKeepsItsAddressesBesideARangeWithoutAnEnd() throws Exception {
        // an ip area as an administrator typed it: one address and a range whose end is missing
        JSONArray areas = new JSONArray().put(new JSONObject().put("areaid", "1").put("connaddr", "10.0.0.5;1.1.1.1-")
                .put("type", "ip").put("internaldirect", "2").put("protocol", "3"));

        PolicyFetcher.Holder.instance.convertToSdkPolicy(areas, new JSONArray(), new ArrayList<>(), false, new ArrayList<>());

        assertEquals(";10.0.0.5", SettingsStore.SettingsStoreHolder.instance.store.getString("key_ngn_connect_ip_data", ""));
    }
}
