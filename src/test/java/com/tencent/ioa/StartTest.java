/*
 * Drives the app end to end under Start.Runner against a local ConsoleServer. It sets up the
 * launcher activity, builds the Flutter page it starts from that page's intent, and delivers
 * channel calls as if Dart made them in place of the user's taps. Progress is checked through
 * three records. The first is the main engine DartExecutor's sentCalls. The second is the
 * console's request log. The third is the shadow application's queues of started activities and
 * services, and each queue is emptied as it is read.
 */
package com.tencent.ioa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.ioa.main.receiver.KeepAliveService;
import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.netutil.CommonUtils;
import console.ConsoleServer;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The start as a user meets it: the manifest's application boots, the launcher's splash hands on
 * to the PIN page on the main Flutter engine, the privacy policy is accepted and a PIN code leads
 * through the console (tenant, 6003, 6621, device registration and authorization) to the login
 * page; after a reboot the keep-alive service starts, and the next launch starts the main services.
 */
@RunWith(Start.Runner.class)
public class StartTest {

    @Test
    public void aPinCodeLeadsFromTheLauncherToTheLoginPage() throws Exception {
        // The console is started before anything else and stopped in the finally block, so a
        // failing assert still frees its port.
        ConsoleServer console = new ConsoleServer("Test");
        console.start();
        try {
            // Points the gateway at the local console, so every request the flow makes below is
            // recorded in console.log().
            CommonUtils.scsGatewayFormat = console.baseUrl();
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(IOAApplication.class, app.getClass());
            Start.onWifi(app);

            Robolectric.buildActivity(MainActivity.class).setup();
            // Advances the main looper's clock by three seconds so the launcher's delayed work
            // runs. After that, the next started activity must be the Flutter page, and its intent
            // is used to build it.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(BaseFlutterActivity.class.getName(), page.getComponent().getClassName());
            Robolectric.buildActivity(BaseFlutterActivity.class, page).setup();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The engine cached under "main" records every call sent to Dart. The first call must
            // be init_route carrying route 3, the route the page opens with.
            DartExecutor dart = FlutterEngineCache.getInstance().get("main").getDartExecutor();
            DartExecutor.SentCall route = dart.sentCalls.get(0);
            assertEquals("com.tencent.ioa/channel_route init_route", route.channel + " " + route.call.method);
            assertEquals(3, ((Map<?, ?>) route.call.arguments).get("route"));

            // The privacy consent is given before the PIN. The reboot step below relies on that
            // consent to start the keep-alive service.
            Start.invoke("com.tencent.ioa/channel_privacy", "agree_privacy", null);
            Map<String, Object> pin = new HashMap<>();
            pin.put("PIN", "123456");
            // The reply to click_next_btn is awaited, and then the looper runs one more second so
            // posted follow-up work, such as starting the next page, is queued.
            DartExecutor.Reply reply = Start.await(Start.invoke("com.tencent.ioa/channel_page_pin", "click_next_btn", pin));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            // A reply without a "result" key counts as success. The reply's text is the failure
            // message, so a refusal shows in the report.
            assertTrue(String.valueOf(reply), reply.answered && !((Map<?, ?>) reply.result).containsKey("result"));
            // Checks the first six requests in this exact order. 6003 is sent both before and
            // after the tenant lookup by PIN, followed by 6621, 6001 and 6002. Only subList(0, 6)
            // is compared, so later background requests don't break the check.
            assertEquals(Arrays.asList("GET /cmd.cgi?cmd=6003 -> 200", "POST /access-mgr/cluster-route/GetTenantIDWithPinCode -> 200",
                    "GET /cmd.cgi?cmd=6003 -> 200", "POST /cmd.cgi?cmd=6621 -> 200", "POST /register.cgi?cmd=6001 -> 200",
                    "POST /cmd.cgi?cmd=6002 -> 200"), console.log().subList(0, 6));
            assertTrue(started(app).contains(PickHiQUrlPage.class.getName()));

            // the device restarts: with the privacy policy accepted, the boot starts the keep-alive service
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper();
            List<String> services = new ArrayList<>();
            // getNextStartedService removes each intent as it returns it. The loop therefore
            // empties the queue and collects every service class started since the last read.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                services.add(service.getComponent().getClassName());
            }
            assertTrue(services.toString(), services.contains(KeepAliveService.class.getName()));

            // the next launch knows the company: the main services start (outbound IP, 6004) and the
            // login page opens again
            Robolectric.buildActivity(MainActivity.class).setup();
            // The 6004 request comes from work on other threads, so each round both idles the
            // looper and sleeps. The loop runs at most 600 rounds, about a minute of real sleep,
            // and stops as soon as the log shows the request.
            for (int i = 0; i < 600 && !console.log().contains("GET /cmd.cgi?cmd=6004 -> 200"); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertTrue(console.log().toString(), console.log().contains("GET /cmd.cgi?cmd=6004 -> 200"));
            assertTrue(started(app).contains(PickHiQUrlPage.class.getName()));
        } finally {
            console.stop();
        }
    }

    /**
     * Empties the queue of started activities and returns their class names. An intent without a
     * component, such as an implicit one, is recorded by its own string instead, so it still
     * appears in a failure message.
     */
    private static List<String> started(Application app) {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(String.valueOf(next.getComponent() == null ? next : next.getComponent().getClassName()));
        }
        return names;
    }
}
