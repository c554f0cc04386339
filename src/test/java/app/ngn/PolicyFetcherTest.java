package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.ioa.Start;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import app.login5.LoginCache;
import app.netutil.CommonUtils;
import console.ConsoleServer;

/**
 * The NGN policy fetch (6622) of a signed-in device: the console's reply is read and its result
 * posted to the observers.
 */
@RunWith(Start.Runner.class)
public class PolicyFetcherTest {

    @Test
    public void fetchesThePolicyFromTheConsole() throws Exception {
        ConsoleServer console = new ConsoleServer("Local console");
        CommonUtils.servers.put("ShortConnSvr", Collections.singletonList(console.start()));
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        PolicyFetcher fetcher = PolicyFetcher.Holder.instance;
        fetcher.resultEvent.value = null;
        try {
            fetcher.postPolicyMessage("test");
            await(() -> fetcher.resultEvent.value != null);
            Bundle result = fetcher.resultEvent.value;
            assertEquals(String.valueOf(result), 0, result.getInt("request_result"));
            assertTrue(new JSONObject(result.getString("ret_msg")).has("PolicyMd5"));
            assertTrue(console.log().toString(), console.log().get(0).startsWith("POST /cmd.cgi?cmd=6622"));
        } finally {
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            CommonUtils.servers.remove("ShortConnSvr");
            console.stop();
        }
    }
}
