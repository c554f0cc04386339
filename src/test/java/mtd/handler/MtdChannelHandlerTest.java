/*
 * Opens a Flutter page that carries only the MTD handler and plays the Dart side of its channel by
 * invoking methods on the cached engine's executor, then reads the replies and the calls sent
 * back. The order matters: the safe-mode flag is read, switched and read again, so the stored
 * value is seen going from false to true, and the security check runs after the switch. A fix is
 * then registered in MtdModuleHandler.solveWays under its hash code, and passing that code over
 * the channel must launch the uninstall screen for the fix's package.
 */
package mtd.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.PluginHandler;
import app.risk3.AppUninstallSolveWay;
import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * channel_mtd as the Dart side calls it on the safe-mode page: the safe-mode switch is stored and
 * read back, the security check answers "no policy" while the compliance licence is absent, and a
 * delivered fix runs.
 */
@RunWith(Start.Runner.class)
public class MtdChannelHandlerTest {

    @Test
    public void safeModeCheckAndFixAnswerTheDartSide() {
        Application app = RuntimeEnvironment.getApplication();
        // as MainUiService.openHomePage opens the safe-mode page
        BaseFlutterActivity.start(app, new ArrayList<Class<? extends PluginHandler>>(
                Collections.singletonList(MtdChannelHandler.class)), 4);
        // Builds the activity from the intent that start() fired, so the page gets the same
        // extras, including the handler list and the value 4, that a real launch would.
        Robolectric.buildActivity(BaseFlutterActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        // The page registers its engine in the cache under the key main; the channel is reached
        // through that engine's executor.
        DartExecutor dart = FlutterEngineCache.getInstance().get("main").getDartExecutor();
        String channel = "com.tencent.ioa/channel_mtd";

        DartExecutor.Reply off = dart.invokeFromDart(channel, "deliver_safe_mode", null);
        DartExecutor.Reply switched = dart.invokeFromDart(channel, "update_safe_mode",
                new HashMap<String, Object>(Collections.singletonMap("isSafeMode", true)));
        DartExecutor.Reply on = dart.invokeFromDart(channel, "deliver_safe_mode", null);
        DartExecutor.Reply check = dart.invokeFromDart(channel, "start_security_detection", null);
        // Replies and outgoing calls may be posted to the main looper, so it is drained before any
        // result or sent call is read.
        ShadowLooper.idleMainLooper();

        assertEquals(false, ((Map<?, ?>) off.result).get("isSafeMode"));
        assertTrue(switched.answered);
        assertEquals(true, ((Map<?, ?>) on.result).get("isSafeMode"));
        assertEquals(1, ((Map<?, ?>) check.result).get("result"));
        // turning safe mode on without a policy tells the page that there is nothing to check
        List<DartExecutor.SentCall> sent = dart.sentOn(channel);
        assertEquals("deliver_mtd_scan_message", sent.get(sent.size() - 1).call.method);
        assertEquals(Collections.singletonMap("status", 5), sent.get(sent.size() - 1).call.arguments);

        AppUninstallSolveWay fix = new AppUninstallSolveWay("com.example.risky");
        // The handler finds a fix by the integer it receives, so the map key and the solveWay
        // argument must both be the fix's hashCode.
        MtdModuleHandler.solveWays.put(fix.hashCode(), fix);
        DartExecutor.Reply solved = dart.invokeFromDart(channel, "deliver_solve_way",
                new HashMap<String, Object>(Collections.singletonMap("solveWay", fix.hashCode())));
        // The page's own launch was already taken from the queue above, so the next started
        // activity is the uninstall request.
        Intent uninstall = Shadows.shadowOf(app).getNextStartedActivity();

        assertTrue(solved.answered);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.risky", uninstall.getDataString());
    }
}
