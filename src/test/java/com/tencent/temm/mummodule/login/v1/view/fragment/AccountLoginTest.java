/*
 * Runs the V1 account flows against a ConsoleServer holding one account. setUp starts the server,
 * clears the stored k_l_d_2 entry, switches the login service to version 1, points it at the
 * server and records every login-state Bundle in events. Tests then wait for events by type
 * through Start.awaitLoginEvent. signIn is the shared path: a login-state notification starts
 * LoginActivity, the form is filled and submitted, and an event of type 100 with key_ret_code 0
 * must follow. Every screen opened through open is kept in screens, so tearDown can pause, stop
 * and destroy it before the server stops.
 */
package com.tencent.temm.mummodule.login.v1.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import console.ConsoleServer;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.ISecondaryPwdService;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.temm.mummodule.login.v1.view.LoginActivity;
import com.tencent.tmf.android.api.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.login5.LoginCache;
import app.res.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The V1 account jobs against the console stand-in: the login request opens the account screen,
 * which signs in; the ticket check and the logout that follow; the password reset; the gesture lock.
 */
@RunWith(Start.Runner.class)
public class AccountLoginTest {
    /**
     * A CopyOnWriteArrayList lets the listener add events while a waiting loop iterates them,
     * without a ConcurrentModificationException.
     */
    private final List<Bundle> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the screens opened through open, in opening order. tearDown closes each one,
     * even after a failed test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The MainActivity created in setUp. A test may destroy it and create another, so tearDown
     * destroys whichever one is current.
     */
    private ActivityController<MainActivity> launched;
    private ConsoleServer console;
    private ILoginService service;

    @Before
    public void setUp() throws Exception {
        console = new ConsoleServer("Test company");
        console.addAccount("alice", "Secret-1!");
        String url = console.start();
        // The empty k_l_d_2 matters for the calls below. LoginServiceTest shows that a non-empty
        // entry keeps the V2 implementation when version 1 is requested.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
        service = ServiceManager.with(app).getService(ILoginService.class);
        service.setLoginVersion(1);
        service.updateServerList(Collections.singletonList(url), true);
        service.updateCredential("guid-1", "mid-1");
        service.addLoginStateListener(events::add);
        // the app was launched
        launched = Robolectric.buildActivity(MainActivity.class).create();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        launched.destroy();
        console.stop();
    }

    /**
     * Builds the activity from the intent through setup() and records its controller before
     * returning the activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Delegates to Start.awaitLoginEvent with this test's event list and console, and returns the
     * Bundle of the matching event.
     */
    private Bundle await(int type) throws InterruptedException {
        return Start.awaitLoginEvent(events, type, console);
    }

    private void signIn(String password) throws InterruptedException {
        // An empty Bundle as the login state makes the service start LoginActivity, which the next
        // lines take from the shadow application and build.
        service.notifyLoginState(new Bundle());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = open(LoginActivity.class, next);
        ((EditText) screen.findViewById(ResourceIds.account_view)).setText("alice");
        ((EditText) screen.findViewById(ResourceIds.password_view)).setText(password);
        // The agreement box is ticked before next is pressed.
        screen.findViewById(ResourceIds.user_agree).performClick();
        screen.findViewById(ResourceIds.next_bt).performClick();
        assertEquals(0, await(100).getInt("key_ret_code"));
        // A successful sign-in finishes the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountLoginSignsInAndClosesTheScreen() throws Exception {
        signIn("Secret-1!");
        // The account name typed in signIn becomes the user id.
        assertEquals("alice", service.getUserInfo().userId);
    }

    @Test
    public void ticketCheckAndLogoutReachTheConsole() throws Exception {
        signIn("Secret-1!");
        // Each await blocks until its event arrives. The logout requested by updateAccount
        // therefore starts only after the ticket check has reported.
        service.handleLogin(true, "test");
        assertEquals(0, await(102).getInt("key_ret_code"));
        service.updateAccount("UserManual");
        await(101);
        // Both sides are checked: the client needs to sign in again, and the console's request log
        // contains the logout path. The log is printed as the failure message.
        assertTrue(service.needLogin());
        assertTrue(console.log().toString(), console.log().toString().contains("clientlogin/logout"));
    }

    @Test
    public void ssoLogoutWithNoScreenInFrontOpensTheLogoutPage() throws Exception {
        // signed in through SSO, relogin wanted, and the app's screen closed
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_type", 1);
        service.setAutoLogin(true);
        // Destroying MainActivity leaves the app with no screen, which is the case this test
        // covers.
        launched.destroy();
        service.updateAccount("UserManual");
        await(101);
        // Gives posted work 200 ms of main looper time to start the page after the logout event.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        service.setAutoLogin(false);
        Intent page = shadowOf(app).getNextStartedActivity();
        // A new MainActivity is created and kept in launched, which tearDown destroys.
        launched = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The started intent is a VIEW intent whose data is the console's logout address.
        assertTrue(page.getDataString(), page.getDataString().contains("/api/public/clientlogin/iam_logout"));
    }

    @Test
    public void passwordResetSignsInWithTheNewPassword() throws Exception {
        // The reset page receives the current user id and password through key_frag_param.
        Bundle user = new Bundle();
        user.putString("key_user_id", "alice");
        user.putString("key_password", "Secret-1!");
        Activity screen = open(CommonFragmentActivity.class, new Intent(app, CommonFragmentActivity.class)
                .putExtra("key_fragment_name", ModifyPasswordFragment.class.getName()).putExtra("key_frag_param", user));
        ((EditText) screen.findViewById(ResourceIds.password_one_view)).setText("Secret-22?");
        ((EditText) screen.findViewById(ResourceIds.repeat_password_view)).setText("Secret-22?");
        // The await below expects the same event type and code that signIn expects. signIn then
        // logs in with the new password, so the console must have kept it.
        screen.findViewById(ResourceIds.next_bt).performClick();
        assertEquals(0, await(100).getInt("key_ret_code"));

        signIn("Secret-22?");
    }

    @Test
    public void gestureLockIsSetCheckedAndClosed() throws Exception {
        signIn("Secret-1!");
        ISecondaryPwdService secondary = ServiceManager.with(app).getService(ISecondaryPwdService.class);
        List<String> outcomes = new CopyOnWriteArrayList<>();
        List<Bundle> checks = new CopyOnWriteArrayList<>();
        // Outcomes are stored as type:result strings, so the whole sequence can be compared as one
        // list string.
        secondary.registerResultCallback((type, result) -> outcomes.add(type + ":" + result));
        secondary.registerCallback(checks::add);
        // Setting the lock reports its outcome later. The loop idles the main looper every 20 ms
        // for up to 10 seconds until the first outcome, expected as 2:0, arrives.
        secondary.setGraphicLock("14789");
        for (long end = System.currentTimeMillis() + 10_000; outcomes.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[2:0]", outcomes.toString());
        assertTrue(secondary.isGraphicLockSet());

        // The checks are read right after these calls, so their callbacks must arrive
        // synchronously. The wrong pattern gives result 1 with a remaining count of 4. The right
        // one then gives 0 with the count back at 5.
        secondary.checkGraphicLock("12345");
        secondary.checkGraphicLock("14789");
        assertEquals(1, checks.get(0).getInt("key_secondary_pwd_result"));
        assertEquals(4, checks.get(0).getInt("key_graphic_rest_count"));
        assertEquals(0, checks.get(1).getInt("key_secondary_pwd_result"));
        assertEquals(5, checks.get(1).getInt("key_graphic_rest_count"));

        secondary.closeGraphicLock();
        // Closing waits the same way, for a second outcome of 4:0, after which no lock is set.
        for (long end = System.currentTimeMillis() + 10_000; outcomes.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[2:0, 4:0]", outcomes.toString());
        assertFalse(secondary.isGraphicLockSet());
    }
}
