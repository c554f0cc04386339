/*
 * Starts the NGN with a local console as the ShortConnSvr and a cached signed-in login. It then
 * asks the engine to ping "shortConnSvr". It expects retCode 0, with the first urlDetail url equal
 * to console.baseUrl(). The servers and the login are in place before startNgn, because the start
 * is what hands them to the engine.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.initEngine;
import static org.junit.Assert.assertEquals;

import com.tencent.ioa.Start;
import com.tencent.ngn.NGNCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import app.login5.LoginCache;
import app.netutil.CommonUtils;
import console.ConsoleServer;

/**
 * The app's context for the engine: a start hands the engine the console's servers, which the
 * engine's own server check then reaches.
 */
@RunWith(Start.Runner.class)
public class IoaInfoReporterTest {

    @Test
    public void theEngineReachesTheServersTheAppGaveIt() throws Exception {
        NgnService ngn = initEngine();
        ConsoleServer console = new ConsoleServer("Local console");
        CommonUtils.servers.put("ShortConnSvr", Collections.singletonList(console.start()));
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        try {
            ngn.startNgn(true, "test");
            JSONObject ping = new JSONObject(NGNCore.pingSvr("shortConnSvr"));
            // The whole ping reply is the failure message.
            assertEquals(ping.toString(), 0, ping.getInt("retCode"));
            assertEquals(console.baseUrl(), ping.getJSONArray("urlDetail").getJSONObject(0).getString("url"));
        } finally {
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            CommonUtils.servers.remove("ShortConnSvr");
            console.stop();
        }
    }
}
