/*
 * Drives the server page end to end against a local console. Start.registerOnServer puts the
 * device on Wi-Fi, opens the main activity and a Flutter page that carries
 * ServerPageChannelHandler, then submits the console's host and port. The console's request log
 * shows the commands in the order served. The console is stopped in finally, so its port is
 * released even when an assertion fails.
 */
package channel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import console.ConsoleServer;

/**
 * The server page of a company's own deployment: the host and port that the user gives lead to the
 * server's 6003 config, the strategy and the device's registration and authorization, without the
 * SaaS tenant step.
 */
@RunWith(Start.Runner.class)
public class ServerPageChannelHandlerTest {

    @Test
    public void aCompanyServerRegistersTheDevice() throws Exception {
        ConsoleServer console = new ConsoleServer("Test");
        console.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Object reply = Start.registerOnServer(app, console);
            // The reply and the whole log go into the failure message, so a short log shows how
            // far the exchange got.
            assertTrue(reply + " " + console.log(), console.log().size() >= 5);

            assertEquals(Arrays.asList("GET /cmd.cgi?cmd=6003 -> 200", "GET /cmd.cgi?cmd=6003 -> 200",
                    "POST /cmd.cgi?cmd=6621 -> 200", "POST /register.cgi?cmd=6001 -> 200",
                    "POST /cmd.cgi?cmd=6002 -> 200"), console.log().subList(0, 5));
            // The tenant lookup by PIN code must never be requested for a server that the user
            // gave directly.
            assertFalse(console.log().toString().contains("GetTenantIDWithPinCode"));
        } finally {
            console.stop();
        }
    }
}
