/*
 * Boots a logged-in session against a local console server, has the console sign the user out,
 * then triggers the main services' update and waits for the login-state event of type 102 that the
 * heartbeat's answer produces. A listener collects login events and await picks them out by type,
 * idling the main looper so posted work runs.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.login5.LoginCache;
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
    /**
     * Copy-on-write so the listener can add events while await iterates and removes.
     */
    private final List<Bundle> events = new CopyOnWriteArrayList<>();

    @Test
    public void heartbeatEndsTheLoginThatTheConsoleEnded() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        // The account that signInOnAccountScreen uses below.
        console.addAccount("alice", "Secret-1!");
        String url = console.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Start.onWifi(app);
            MainService main = MainService.MainServiceHolder.instance;
            // the company's servers (6003)
            main.setManager.requestShortConnUrl(url, null, "test");
            // Waits up to about 10 seconds until the company config has stored the LongConnSvr
            // address.
            for (int i = 0; i < 100 && main.setManager.getServerUrls("LongConnSvr") == null; i++) {
                Thread.sleep(100);
            }
            // Empties the cached login data under k_l_d_2 before signing in.
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            ILoginService login = ServiceManager.with(app).getService(ILoginService.class);
            // Points the login service at the local console with fixed credentials before any
            // login state is reported.
            login.setLoginVersion(1);
            login.updateServerList(Collections.singletonList(url), true);
            login.updateCredential("guid-1", "mid-1");
            // Every login-state Bundle goes into events for await to match.
            login.addLoginStateListener(events::add);
            // The main activity is created before the login state is announced and the sign-in
            // runs.
            Robolectric.buildActivity(MainActivity.class).create();
            login.notifyLoginState(new Bundle());
            Start.signInOnAccountScreen(app, "alice", "Secret-1!", events, console);
            // the console signs the user out; the heartbeat that the main services start learns it
            console.signOut("alice");
            // The update comes after the sign-out, so the heartbeat's answer already reflects it.
            main.update(false, "test");
            Bundle ended = await(102, console);
            // Return code 1 and message RootServerHB:1 identify the end as the heartbeat's.
            assertEquals(1, ended.getInt("key_ret_code"));
            assertEquals("RootServerHB:1", ended.getString("key_ret_msg"));
            // The console log doubles as the failure message, showing which requests it saw.
            assertTrue(console.log().toString(), console.log().contains("POST /cmd.cgi?cmd=6601 -> 200"));
        } finally {
            console.stop();
        }
    }

    private Bundle await(int type, ConsoleServer console) throws InterruptedException {
        // 200 rounds, each advancing the main looper's clock by 100 ms and sleeping 50 ms, about
        // 10 seconds of real time.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Bundle event : events) {
                if (event.getInt("key_ret_type") == type) {
                    // Removing the match keeps a later await from returning the same event; the
                    // copy-on-write list allows removal during iteration.
                    events.remove(event);
                    return event;
                }
            }
        }
        // The failure message lists the unmatched events and the console log.
        throw new AssertionError("no event " + type + " in " + events + "; console saw " + console.log());
    }
}
