/*
 * Reaches the tools-set plugin that the booted app registered in PluginRegistry, and invokes its
 * method channel as the Dart side would, through DartExecutor.invokeFromDart. Each call returns a
 * Reply whose toString, result and notImplemented fields are asserted. One test writes a switch
 * and reads the stored data back. The other checks that each handled method answers success and
 * that an unknown name is reported as not implemented.
 */
package app.toolset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.tmf.android.application.TApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

import app.plugin.PluginHandler;
import app.registry.PluginRegistry;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The tools-set page's channel as the booted app registers it (IoaAppModule.setup), called as the
 * Dart side calls it.
 */
@RunWith(TApplicationTest.Runner.class)
public class ToolsSetChannelTest {

    private static final String CHANNEL = "com.tencent.ioa/tools_set";

    private static DartExecutor.Reply call(String method, Object args) {
        // The plugin is looked up by the ToolsSetChannel class name, the key it is registered
        // under.
        PluginHandler<?> plugin = PluginRegistry.Holder.INSTANCE.plugins.get(ToolsSetChannel.class.getName());
        return ((DartExecutor) plugin.methodChannel.channel.messenger).invokeFromDart(CHANNEL, method, args);
    }

    @Test
    public void aSetSwitchIsStoredAndReadBack() {
        Map<String, Object> values = new HashMap<>();
        values.put("ipv6_support", true);
        // A set answers success with a null result.
        assertEquals("success null", call("set_tools_set_data", values).toString());

        Map<?, ?> data = (Map<?, ?>) call("get_tools_set_data", null).result;
        assertEquals(true, data.get("ipv6_support"));
        // The two switches the test never set come back true and false from the stored data.
        assertEquals(true, data.get("is_policy_strict_match"));
        assertEquals(false, data.get("route_all_flow"));
    }

    @Test
    public void everyMethodAnswersAndAnUnknownOneIsNotImplemented() {
        for (String method : new String[] {"request_overlay_perm", "is_float_win_open", "set_float_win_status"}) {
            assertEquals(method, "success null", call(method, null).toString());
        }
        // Robolectric grants no overlay permission, so hasPerm is false.
        assertEquals(false, ((Map<?, ?>) call("check_overlay_perm", null).result).get("hasPerm"));
        // An unknown method must not throw; the reply is marked notImplemented.
        assertTrue(call("no_such_method", null).notImplemented);
    }
}
