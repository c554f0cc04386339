package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import console.ConsoleServer;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.uem.h5container.H5ContainerActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login5.LoginCache;
import jsapi.FeatureSwitch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The V2 (H5) jobs against the console stand-in: the login request picks the console, opens its
 * sign-in page and, once the page hands over its temporary ticket (iOA_sendTempTicket), exchanges
 * it; then the ticket check and the logout.
 */
@RunWith(Start.Runner.class)
public class H5LoginTest {
    private final List<Bundle> events = new CopyOnWriteArrayList<>();
    private final List<String> pageAnswers = new CopyOnWriteArrayList<>();
    private ConsoleServer console;

    private Bundle await(int type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            for (Bundle event : events) {
                if (event.getInt("key_ret_type") == type) {
                    events.remove(event);
                    return event;
                }
            }
        }
        throw new AssertionError("no event " + type + " in " + events + "; console saw " + console.log());
    }

    /** What the sign-in page's form does: the console checks the account and gives a temporary ticket. */
    private static JSONObject pageSignIn(String base, String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/akpage/api/signin").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("user_id", user).put("password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void h5LoginTicketCheckAndLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        console = new ConsoleServer("Test company");
        console.addAccount("bob", "pw-bob");
        String url = console.start();
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_data", "");
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_ticket_data", "");
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).create();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ILoginService service = ServiceManager.with(app).getService(ILoginService.class);
        service.setLoginVersion(2);
        service.updateServerList(Collections.singletonList(url), true);
        service.updateCredential("guid-1", "mid-1");
        service.addLoginStateListener(events::add);

        service.notifyLoginState(null);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PickHiQUrlPage.class.getName(), pick.getComponent().getClassName());
        ActivityController<PickHiQUrlPage> picker = Robolectric.buildActivity(PickHiQUrlPage.class, pick).setup();
        String page = null;
        for (long end = System.currentTimeMillis() + 10_000; page == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (H5ContainerActivity.class.getName().equals(next.getComponent().getClassName())) {
                    page = next.getStringExtra("DATA_ARGS_url");
                }
            }
        }
        assertTrue(page, page.startsWith(url + "/akpage/login?mid=mid-1&"));

        JSONObject temp = pageSignIn(url, "bob", "pw-bob");
        String param = new JSONObject().put("userID", temp.getString("userID")).put("menuID", temp.getString("menuID"))
                .put("tempTicket", temp.getString("tempTicket")).put("deviceType", "1").put("ticketType", 2).toString();
        FeatureSwitch.getInstance().callbacks.get("iOA_sendTempTicket").onAction(param, pageAnswers::add);
        assertEquals(0, await(100).getInt("key_ret_code"));
        assertEquals("bob", service.getUserInfo().userId);
        assertEquals(Collections.singletonList(null), pageAnswers);

        // the login data's ticket copy is written on the thread pool
        for (long end = System.currentTimeMillis() + 5_000; LoginCache.LoginCacheHolder.instance.mmkv
                .getString("key_login_ticket_data", "").isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        service.handleLogin(true, "test");
        assertEquals(0, await(102).getInt("key_ret_code"));
        service.updateAccount("UserManual");
        await(101);
        assertTrue(service.needLogin());
        for (long end = System.currentTimeMillis() + 5_000; !console.log().toString().contains("LogoutTicketV1")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(console.log().toString(), console.log().toString().contains("LogoutTicketV1 -> 200"));
        picker.pause().stop().destroy();
        host.pause().stop().destroy();
        launched.destroy();
        console.stop();
    }
}
