/*
 * Plays the Dart side of the user channel against a real plugin instance. The test writes a user
 * name into the login service's user info and builds the plugin, which must register on the main
 * engine's executor. It then invokes both methods through that executor and reads the "username"
 * key of each map reply.
 */
package app.userchannel;

import static org.junit.Assert.assertEquals;

import com.tencent.ioa.Start;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

import app.startup.FlutterEngineHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * deliver_userinfo and deliver_username on channel_user_module as the Dart side calls them: the
 * signed-in user's name, as the login service holds it.
 */
@RunWith(Start.Runner.class)
public class UserChannelPluginTest {

    @Test
    public void userCallsAnswerWithTheSignedInUser() {
        ILoginService service = ServiceManager.with(RuntimeEnvironment.getApplication()).getService(ILoginService.class);
        // The name is set before the plugin exists, so both replies must see "alice" whether the
        // plugin reads it at construction or at call time.
        service.getUserInfo().userName = "alice";
        // The instance is not kept, so the calls below reach it only through the handler its
        // constructor registered.
        new UserChannelPlugin();
        DartExecutor dart = FlutterEngineHolder.getMainEngine().getDartExecutor();
        Map<?, ?> info = (Map<?, ?>) dart.invokeFromDart(UserChannelPlugin.CHANNEL, "deliver_userinfo", null).result;
        assertEquals("alice", info.get("username"));
        Map<?, ?> name = (Map<?, ?>) dart.invokeFromDart(UserChannelPlugin.CHANNEL, "deliver_username", null).result;
        assertEquals("alice", name.get("username"));
    }
}
