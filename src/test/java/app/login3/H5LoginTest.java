/*
 * Exercises the V2 login against a local ConsoleServer. setUp starts the console with one account
 * and clears the stored login data. It then puts MainActivity and a plain Activity on screen and
 * points the login service at the console with version 2 and a fixed guid and mid. A login request
 * starts PickHiQUrlPage, which then opens the sign-in page in an H5 container. pageSignIn plays
 * the page's form: it posts to the console and passes the returned temporary ticket to the
 * iOA_sendTempTicket handler. The tests then wait on login-state events for the exchange, the
 * ticket check, logout and the challenge page, and drive the page's menu icon and QR-scan bridge
 * call.
 */
package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import console.ConsoleServer;

import com.google.gson.JsonObject;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.view.QRCodeScanMainActivity;
import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.scan.api.FileDecoderTest;
import com.tencent.tmf.sysweb.api.jsbridge.params.JsCallParams;
import com.tencent.uem.h5container.H5ContainerActivity;
import com.tencent.uem.h5container.SingleTopH5ContainerActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import app.jsbridge.JsBridgeControllerTest;
import app.login5.LoginCache;
import login.MoreMenuDialog;
import jsapi.FeatureSwitch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The V2 (H5) jobs against the console stand-in: the login request picks the console, opens its
 * sign-in page and, once the page hands over its temporary ticket (iOA_sendTempTicket), exchanges
 * it; then the ticket check and the logout; the challenge page and its ticket; the sign-in page's
 * menu and a page's QR scan.
 */
@RunWith(Start.Runner.class)
public class H5LoginTest {
    /**
     * Copy-on-write lists, because events and page answers may be added off the test thread while
     * the waits read them.
     */
    private final List<Bundle> events = new CopyOnWriteArrayList<>();
    private final List<String> pageAnswers = new CopyOnWriteArrayList<>();
    /**
     * Every screen built by a test, destroyed newest first in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConsoleServer console = new ConsoleServer("Test company");
    private ILoginService service;
    private String url;

    @Before
    public void setUp() throws Exception {
        console.addAccount("bob", "pw-bob");
        // start returns the base URL, and every page and API path checked below is built on it.
        url = console.start();
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_data", "");
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_ticket_data", "");
        // the app was launched, a screen of it is on top
        screens.add(Robolectric.buildActivity(MainActivity.class).create());
        // MainActivity is only created; this second activity is set up fully and sits on top.
        screens.add(Robolectric.buildActivity(Activity.class).setup());
        service = ServiceManager.with(app).getService(ILoginService.class);
        service.setLoginVersion(2);
        service.updateServerList(Collections.singletonList(url), true);
        service.updateCredential("guid-1", "mid-1");
        service.addLoginStateListener(events::add);
    }

    @After
    public void tearDown() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).destroy();
        }
        console.stop();
    }

    private Bundle await(int type) throws InterruptedException {
        // Blocks until events holds an event of the given type; the tests use 100 after the ticket
        // exchange, 102 after the ticket check and 101 after the account update.
        return Start.awaitLoginEvent(events, type, console);
    }

    /** Opens the server picker that was started, and returns the intent of the page it opens in the container. */
    private Intent openedPage(Class<? extends Activity> container) throws InterruptedException {
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The login request must start the server picker first; any other activity here fails the
        // test.
        assertEquals(PickHiQUrlPage.class.getName(), pick.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(PickHiQUrlPage.class, pick).setup());
        // Polls for up to 10 s, idling the main looper each round and skipping started intents for
        // other activities until one names the expected container.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (container.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        // The failure message includes the console's request log, to show how far the picker got.
        throw new AssertionError("no page opened; console saw " + console.log());
    }

    /** What the page's form does: the console checks the account and gives a temporary ticket, which the page hands to the app. */
    private String pageSignIn(int ticketType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/akpage/api/signin").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("user_id", "bob").put("password", "pw-bob").toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject temp;
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body in one piece.
            temp = new JSONObject(in.useDelimiter("\\A").next());
        }
        // This is the parameter the page would send; ticketType selects the flow, 2 in signIn and
        // 4 on the challenge page.
        String param = new JSONObject().put("userID", temp.getString("userID")).put("menuID", temp.getString("menuID"))
                .put("tempTicket", temp.getString("tempTicket")).put("deviceType", "1").put("ticketType", ticketType).toString();
        // Calls the registered handler directly with the answer sink, standing in for the page's
        // bridge call.
        FeatureSwitch.getInstance().callbacks.get("iOA_sendTempTicket").onAction(param, pageAnswers::add);
        return temp.getString("tempTicket");
    }

    private void signIn() throws Exception {
        // A null state starts a login request, which opens the picker.
        service.notifyLoginState(null);
        String page = openedPage(H5ContainerActivity.class).getStringExtra("DATA_ARGS_url");
        // The sign-in URL carries the mid set in setUp as its first query parameter.
        assertTrue(page, page.startsWith(url + "/akpage/login?mid=mid-1&"));
        pageSignIn(2);
        assertEquals(0, await(100).getInt("key_ret_code"));
    }

    /** The login request's sign-in page, shown as the system would show it. */
    private H5ContainerActivity signInPage() throws InterruptedException {
        service.notifyLoginState(null);
        // Unlike in signIn, the page activity is built and set up here, so its views and web
        // bridge exist.
        ActivityController<H5ContainerActivity> page = Robolectric.buildActivity(H5ContainerActivity.class,
                openedPage(H5ContainerActivity.class)).setup();
        screens.add(page);
        return page.get();
    }

    @Test
    public void signInPagesMenuIconOpensTheMenu() throws Exception {
        H5ContainerActivity page = signInPage();
        assertEquals(View.VISIBLE, page.settingsIcon.getVisibility());
        page.settingsIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreMenuDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesQrScanHandsTheDecodedTextToItsCallback() throws Exception {
        H5ContainerActivity page = signInPage();
        // needResult 1 asks for the decoded text back, and the container then starts the scanner
        // for result.
        page.sysWeb.getJsController().jsCallNative(new JsCallParams(
                "{\"funcName\":\"ScanQRCode\",\"params\":{\"needResult\":1},\"callbackId\":\"5\"}"));
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        QRCodeScanMainActivity scanner = Robolectric.buildActivity(QRCodeScanMainActivity.class, scan).setup().get();
        // Feeds the scanner a picked photo holding that text; its result code and intent are then
        // delivered to the page as the system would deliver them.
        FileDecoderTest.pickQrPhoto(scanner, "https://company.example/device/7");
        shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        JsonObject answer = JsBridgeControllerTest.lastAnswer((WebView) page.sysWeb.getWebView().getWebView());
        assertEquals("{\"result\":\"https://company.example/device/7\"}", answer.get("data").getAsString());
    }

    @Test
    public void h5LoginTicketCheckAndLogout() throws Exception {
        signIn();
        assertEquals("bob", service.getUserInfo().userId);
        // The ticket exchange answers the page with a single null.
        assertEquals(Collections.singletonList(null), pageAnswers);

        // the login data's ticket copy is written on the thread pool
        for (long end = System.currentTimeMillis() + 5_000; LoginCache.LoginCacheHolder.instance.mmkv
                .getString("key_login_ticket_data", "").isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The forced ticket check relies on the ticket copy awaited above and answers with a 102
        // event.
        service.handleLogin(true, "test");
        assertEquals(0, await(102).getInt("key_ret_code"));
        // Switching the account to UserManual ends the session: a 101 event follows and needLogin
        // turns true.
        service.updateAccount("UserManual");
        await(101);
        assertTrue(service.needLogin());
        // The logout request reaches the console later, so the console log is polled for up to 5 s
        // before its status is checked.
        for (long end = System.currentTimeMillis() + 5_000; !console.log().toString().contains("LogoutTicketV1")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(console.log().toString(), console.log().toString().contains("LogoutTicketV1 -> 200"));
    }

    @Test
    public void challengePageKeepsItsTicketUntilCleared() throws Exception {
        signIn();
        pageAnswers.clear();
        // After a logout the challenge page opens in the single-top container instead of the plain
        // one.
        service.logout();
        String page = openedPage(SingleTopH5ContainerActivity.class).getStringExtra("DATA_ARGS_url");
        assertTrue(page, page.startsWith(url + "/akpage/challenge?mid=mid-1&"));
        String ticket = pageSignIn(4);
        // The challenge flow answers the page with an empty string, where signIn got null.
        assertEquals(Collections.singletonList(""), pageAnswers);
        assertEquals(ticket, service.getUserInfo().challengeTicket);
        // The ticket stays on the user info until refreshLogin resets it to empty.
        service.refreshLogin();
        assertEquals("", service.getUserInfo().challengeTicket);
    }
}
