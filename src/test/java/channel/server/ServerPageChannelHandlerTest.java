package channel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.plugin.PluginHandler;
import console.ConsoleServer;
import io.flutter.embedding.android.FlutterActivity;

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
            Start.onWifi(app);
            Robolectric.buildActivity(MainActivity.class).setup();
            ArrayList<Class<? extends PluginHandler>> channels = new ArrayList<>();
            channels.add(ServerPageChannelHandler.class);
            Robolectric.buildActivity(BaseFlutterActivity.class, new FlutterActivity.CachedEngineIntentBuilder(
                    BaseFlutterActivity.class, "main").build(app).putExtra("module_classes", channels)
                    .putExtra("flutter_route", 2)).setup();

            Map<String, Object> server = new HashMap<>();
            server.put("host", "http://127.0.0.1");
            server.put("port", String.valueOf(console.port()));
            Object reply = Start.await(Start.invoke("com.tencent.ioa/channel_page_server", "click_next_btn", server));
            assertTrue(reply + " " + console.log(), console.log().size() >= 5);

            assertEquals(Arrays.asList("GET /cmd.cgi?cmd=6003 -> 200", "GET /cmd.cgi?cmd=6003 -> 200",
                    "POST /cmd.cgi?cmd=6621 -> 200", "POST /register.cgi?cmd=6001 -> 200",
                    "POST /cmd.cgi?cmd=6002 -> 200"), console.log().subList(0, 5));
            assertFalse(console.log().toString().contains("GetTenantIDWithPinCode"));
        } finally {
            console.stop();
        }
    }
}
