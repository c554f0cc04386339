/*
 * Drives NgnBridgeImpl.requestTicket through NgnService's bridge in three situations. With a
 * console joined and a user signed in, the console issues the ticket. With the internal server
 * unreachable, the app signs one itself and the cache answers the next request to the same
 * destination. With runningFlag on, the reply is empty. The shared flag and server entry are reset
 * in finally blocks because other tests use the same singletons.
 */
package app.ngn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.ioa.Start;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.netutil.CommonUtils;
import console.ConsoleServer;

/**
 * The engine's ticket request (NgnBridgeImpl.requestTicket): the console issues the small ticket of
 * a signed-in user (apply_st); with no console to issue one, the app signs its own small ticket,
 * then hands it out from the cache until it expires; a black-listed device gets none.
 */
@RunWith(Start.Runner.class)
public class NgnTicketTest {

    /**
     * getString throws when the reply has no "ticket" field, so a malformed reply fails the test
     * rather than yielding null.
     */
    private static String ticket(String json) throws Exception {
        return new JSONObject(json).getString("ticket");
    }

    @Test
    public void theConsoleIssuesTheSmallTicketOfASignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Bundle> events = new CopyOnWriteArrayList<>();
        // events collects the Bundles posted while joining and signing in; the same list is handed
        // to signInOnAccountScreen.
        ConsoleServer console = Start.joinA6xConsole(app, events);
        try {
            Start.signInOnAccountScreen(app, "alice", "Secret-1!", events, console);
            String st = ticket(NgnService.NgnServiceHolder.instance.bridge.requestTicket("r1", "u1", "198.18.0.1", 50000, "10.7.0.1", 443, "", "7"));
            assertTrue(console.log().toString(), console.log().contains("POST /api/public/clientlogin/apply_st -> 200"));
            // the console's ticket, not one the app signed itself ("1." header "." signature)
            assertTrue(st, st.matches("1\\.[0-9a-f]{24}"));
        } finally {
            console.stop();
        }
    }

    @Test
    public void signsALocalTicketThenServesItFromTheCache() throws Exception {
        NgnService ngn = NgnService.NgnServiceHolder.instance;
        NgnTicketManager manager = NgnTicketManager.SharedHolder.instance;
        // These fields are written on the shared login user, so the local signer has a user to
        // sign for without a real sign-in.
        UserInfoBean user = ServiceManager.with(RuntimeEnvironment.getApplication()).getService(ILoginService.class).getUserInfo();
        user.id = 7;
        user.userId = "alice";
        user.ticket = "TGT-alice";
        // nothing listens on port 1: the 2001 request fails
        CommonUtils.servers.put("InternalSvr", Collections.singletonList("http://127.0.0.1:1"));
        String dest = "10.7.0." + (Math.floorMod(System.nanoTime(), 200) + 1);

        try {
            String first = ticket(ngn.bridge.requestTicket("r1", "u1", "198.18.0.1", 50000, dest, 443, "", "7"));
            assertTrue(first, first.startsWith("1."));
            // Different request ids and source port, same destination: equality shows the second
            // answer came from the cache, not from a new signature.
            assertEquals(first, ticket(ngn.bridge.requestTicket("r2", "u2", "198.18.0.1", 50001, dest, 443, "", "7")));
            // Issued 1801 s ago with validity offsets 0..1800 s, the ticket expired one second
            // before the lookup, so getCachedTicket must return "".
            manager.cacheTicket("10.0.0.2:443", System.currentTimeMillis() - 1801 * 1000L,
                    "[{\"st\":\"T1\",\"valid_begin_offset\":0,\"valid_end_offset\":1800}]");
            assertEquals("", manager.getCachedTicket("10.0.0.2:443"));

            // With runningFlag on, the destination that was cached a moment ago now gets an empty
            // ticket, so the flag is checked before the cache.
            ngn.runningFlag.value = true;
            assertEquals("", ticket(ngn.bridge.requestTicket("r3", "u3", "198.18.0.1", 50002, dest, 443, "", "7")));
        } finally {
            ngn.runningFlag.value = false;
            CommonUtils.servers.remove("InternalSvr");
        }
    }
}
