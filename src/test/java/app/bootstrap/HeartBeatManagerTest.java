package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.v1.view.LoginActivity;
import com.tencent.tmf.android.api.ServiceManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.login5.LoginCache;
import app.res.ResourceIds;
import console.ConsoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The heartbeat (6601) that the main services start after login: once the console has signed the
 * user out (IsLogOut=1), the heartbeat's answer ends the login.
 */
@RunWith(Start.Runner.class)
public class HeartBeatManagerTest {
    private final List<Bundle> events = new CopyOnWriteArrayList<>();

    @Test
    public void heartbeatEndsTheLoginThatTheConsoleEnded() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        console.addAccount("alice", "Secret-1!");
        String url = console.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Start.onWifi(app);
            MainService main = MainService.MainServiceHolder.instance;
            // the company's servers (6003)
            main.setManager.requestShortConnUrl(url, null, "test");
            for (int i = 0; i < 100 && main.setManager.getServerUrls("LongConnSvr") == null; i++) {
                Thread.sleep(100);
            }
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            ILoginService login = ServiceManager.with(app).getService(ILoginService.class);
            login.setLoginVersion(1);
            login.updateServerList(Collections.singletonList(url), true);
            login.updateCredential("guid-1", "mid-1");
            login.addLoginStateListener(events::add);
            Robolectric.buildActivity(MainActivity.class).create();
            signIn(app, login, console);
            // the console signs the user out; the heartbeat that the main services start learns it
            console.signOut("alice");
            main.update(false, "test");
            Bundle ended = await(102, console);
            assertEquals(1, ended.getInt("key_ret_code"));
            assertEquals("RootServerHB:1", ended.getString("key_ret_msg"));
            assertTrue(console.log().toString(), console.log().contains("POST /cmd.cgi?cmd=6601 -> 200"));
        } finally {
            console.stop();
        }
    }

    /** Signs in on the V1 account screen, as the user does. */
    private void signIn(Application app, ILoginService login, ConsoleServer console) throws InterruptedException {
        login.notifyLoginState(new Bundle());
        Intent page = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            page = LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? next : page;
        }
        Activity screen = Robolectric.buildActivity(LoginActivity.class, page).setup().get();
        ((EditText) screen.findViewById(ResourceIds.account_view)).setText("alice");
        ((EditText) screen.findViewById(ResourceIds.password_view)).setText("Secret-1!");
        screen.findViewById(ResourceIds.user_agree).performClick();
        screen.findViewById(ResourceIds.next_bt).performClick();
        assertEquals(0, await(100, console).getInt("key_ret_code"));
    }

    private Bundle await(int type, ConsoleServer console) throws InterruptedException {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Bundle event : events) {
                if (event.getInt("key_ret_type") == type) {
                    events.remove(event);
                    return event;
                }
            }
        }
        throw new AssertionError("no event " + type + " in " + events + "; console saw " + console.log());
    }
}
