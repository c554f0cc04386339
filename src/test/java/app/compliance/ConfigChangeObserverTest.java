/*
 * Checks the rescan that follows a policy change: a signed-in user in safe mode gets the changed
 * compliance policy through the heartbeat, and the rescan is reported. The console starts with
 * USB-debug mode 1 and one account. The test registers with it, signs in on the account screen,
 * opens the safe-mode page and turns safe mode on. It waits for the first 7502, changes the policy
 * to mode 2, ages the heartbeat and waits for a second 7502.
 */
package app.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.v1.view.LoginActivity;
import com.tencent.tmf.android.api.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.bootstrap.HeartBeatManager;
import app.plugin.PluginHandler;
import app.res.ResourceIds;
import console.ConsoleServer;
import mtd.handler.MtdChannelHandler;

/**
 * The policy-change rescan: once the main services have started for a signed-in user in safe
 * mode, a compliance policy changed at the console reaches the app with the heartbeat's new
 * policy version, and the rescan it starts reports its checks to the console.
 */
@RunWith(Start.Runner.class)
public class ConfigChangeObserverTest {
    /**
     * The one Robolectric application that the settings, the login service and the started
     * activities use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the business 140 policy with a single enabled system-protection rule. Only its
     * USB-debug operation changes between calls.
     */
    private static JSONArray systemProtection(int usbDebugMode) throws Exception {
        return new JSONArray().put(new JSONObject().put("Name", "Mobile_SystemProtection").put("Enable", 1)
                .put("Details", new JSONObject().put("Operation", new JSONObject().put("USBDebugMode", usbDebugMode))));
    }

    @Test
    public void aPolicyChangedAtTheConsoleIsRescannedAndReported() throws Exception {
        ConsoleServer console = new ConsoleServer("Test");
        console.setVersion(null);
        console.addAccount("alice", "Secret-1!");
        console.setPolicy(140, systemProtection(1));
        console.start();
        try {
            Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);
            // registerOnServer is given both the application and the running console.
            Start.registerOnServer(app, console);
            // the user signs in with an account, then turns safe mode on on the safe-mode page: the
            // strategy held is scanned and reported (or the sign-in's strategy, once it arrives)
            List<Bundle> events = new CopyOnWriteArrayList<>();
            ILoginService login = ServiceManager.with(app).getService(ILoginService.class);
            login.addLoginStateListener(events::add);
            // Drains the activities started so far, so the next getNextStartedActivity returns the
            // one the login-state notice starts.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) { }
            login.notifyLoginState(new Bundle());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The account screen is built from the intent the app started, so it gets whatever
            // extras the app put on it.
            Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            ((EditText) screen.findViewById(ResourceIds.account_view)).setText("alice");
            ((EditText) screen.findViewById(ResourceIds.password_view)).setText("Secret-1!");
            // The agreement is ticked before the next button is clicked.
            screen.findViewById(ResourceIds.user_agree).performClick();
            screen.findViewById(ResourceIds.next_bt).performClick();
            // A return code of 0 is the successful sign-in; the helper waits for that event for
            // the given time.
            assertEquals(0, Start.awaitLoginEvent(events, 100, console).getInt("key_ret_code"));
            // Drains what the sign-in started, so the next started activity is the safe-mode page
            // started below.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) { }
            // Route 4 with only MtdChannelHandler gives the page that serves channel_mtd, which
            // update_safe_mode below calls.
            BaseFlutterActivity.start(app, new ArrayList<Class<? extends PluginHandler>>(
                    Collections.singletonList(MtdChannelHandler.class)), 4);
            Robolectric.buildActivity(BaseFlutterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Start.await(Start.invoke("com.tencent.ioa/channel_mtd", "update_safe_mode",
                    new HashMap<String, Object>(Collections.singletonMap("isSafeMode", true))));
            assertEquals(console.log().toString(), 1, awaitReports(console, 1));
            // then the administrator changes the policy
            console.setPolicy(140, systemProtection(2));
            // the next heartbeat (6601; its age is read on the wall clock: the last one is moved back)
            // brings the new policy version, the strategy (6621) follows
            HeartBeatManager.InstanceHolder.instance.failCount -= 600_000;
            // Only a second 7502 shows that the changed policy was fetched and rescanned.
            assertEquals(console.log().toString(), 2, awaitReports(console, 2));
        } finally {
            console.stop();
        }
    }

    /** Waits up to 30 s, moving the app's clock on, until the console has that many 7502 reports. */
    private static int awaitReports(ConsoleServer console, int count) throws InterruptedException {
        int seen = 0;
        // The deadline is on the wall clock, because each round moves Robolectric's clock on by 5
        // s. A deadline on that clock would end after about six rounds instead of 30 s.
        for (long end = System.currentTimeMillis() + 30_000; seen < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            // Large steps let the app's timers, among them the heartbeat, come due while the test
            // waits.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            seen = Collections.frequency(console.log(), "POST /cmd.cgi?cmd=7502 -> 200");
        }
        return seen;
    }
}
