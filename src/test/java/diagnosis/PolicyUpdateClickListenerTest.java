/*
 * Joins a ConsoleServer with Start.joinConsole and stores a signed-in login under k_l_d_2. It then
 * clicks the row with null arguments and polls until the finished toast shows. The console's log
 * proves the request order. The finally block clears the login and stops the console, so later
 * tests start signed out.
 */
package diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ioa.R;
import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.login5.LoginCache;
import console.ConsoleServer;

/**
 * The diagnosis page's "update policy" row: the outbound IP (6004) is fetched again, then the
 * company config (6003), the strategy (6621) and the NGN policy (6622) in turn; the row hears the
 * 6622 result.
 */
@RunWith(Start.Runner.class)
public class PolicyUpdateClickListenerTest {

    @Test
    public void theRowRunsThe6004ChainAndHearsThe6622Result() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConsoleServer console = Start.joinConsole(app, new ConsoleServer("Test"));
        try {
            // a signed-in user (the NGN policy is fetched for one only)
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
            // The toast that marks the end of the chain.
            String finished = app.getString(R.string.policy_update_finish);

            // The constructor arguments and the view are all null; the click works without them.
            new PolicyUpdateClickListener(null, null).onClick(null);
            // Up to 600 rounds of 100 ms looper time and a 50 ms sleep, until the latest toast is
            // the finish text.
            for (int i = 0; i < 600 && !finished.equals(ShadowToast.getTextOfLatestToast()); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            assertEquals(console.log().toString(), finished, ShadowToast.getTextOfLatestToast());
            List<String> served = console.log();
            // Starts from the last 6004, so requests made while joining do not count.
            String chain = String.join(" ", served.subList(served.lastIndexOf("GET /cmd.cgi?cmd=6004 -> 200"), served.size()));
            // The pattern only demands this order and allows other requests in between.
            assertTrue(chain, chain.matches(".*cmd=6003 .*cmd=6621 .*cmd=6622 .*"));
        } finally {
            // Reset to empty, so later tests run without this login.
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            console.stop();
        }
    }
}
