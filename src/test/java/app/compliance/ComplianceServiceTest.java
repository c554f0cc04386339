/*
 * Checks the compliance scan against a local console that serves business 140 with USB-debug
 * protection and one black-listed package. Setup turns USB debugging on, installs that package and
 * goes through the server page, whose chain fetches the policy. All pages are opened on the cached
 * engine "main", so every test reaches the app through that engine's DartExecutor. One test
 * collects the scan results pushed to Flutter. The other turns safe mode on, counts the 7502-7505
 * reports in the console log, then installs the package to trigger a rescan and reads its 7505
 * from the log.
 */
package app.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.ioa.main.safe.model.SafeReportBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.module.StringResIds;
import app.plugin.PluginHandler;
import channel.server.ServerPageChannelHandler;
import console.ConsoleServer;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import mtd.handler.MtdChannelHandler;
import mtd.scan.ScanServiceTest;

/**
 * The compliance scan: the console's compliance policy (6621, business 140: system protection
 * against USB debugging, an app black list) reaches the safe-mode page, whose security check
 * delivers each scan type's risks to Flutter; in safe mode each check is reported to the console
 * (7502-7505) and an app install rescans, its 7505 naming the black-listed app and its version.
 */
@RunWith(Start.Runner.class)
public class ComplianceServiceTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_mtd";
    /**
     * The one Robolectric application that the setup, the page builder and both tests share.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ConsoleServer console;

    @Before
    public void setUp() throws Exception {
        console = new ConsoleServer("Test");
        // USBDebugMode 2 and the Mobile_AppSafe item with Operation 2 give the two rules that the
        // first test expects as risks.
        console.setPolicy(140, new JSONArray()
                .put(new JSONObject().put("Name", "Mobile_SystemProtection").put("Enable", 1)
                        .put("Details", new JSONObject().put("Operation", new JSONObject().put("USBDebugMode", 2))))
                .put(new JSONObject().put("Name", "Mobile_AppSafe").put("Enable", 1)
                        .put("Details", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("Operation", 2)
                                .put("BlackList", new JSONArray().put(new JSONObject().put("Name", "Blocked")
                                        .put("Value", "com.example.blocked").put("Version", "1.0.2"))))))));
        console.start();
        Start.onWifi(app);
        // USB debugging is on and the listed package is installed, so both rules have something to
        // report. The second test removes both again.
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);
        ScanServiceTest.installBlackListedApp(app);
        // the company server page: its 6003 and 6621 chain fetches the policy
        Robolectric.buildActivity(MainActivity.class).setup();
        // Route 2 opens the page that serves channel_page_server, which click_next_btn below
        // calls.
        open(ServerPageChannelHandler.class, 2);
        Map<String, Object> server = new HashMap<>();
        // The host and port point the server page at the local console's own port, so its 6003 and
        // 6621 requests reach that console.
        server.put("host", "http://127.0.0.1");
        server.put("port", String.valueOf(console.port()));
        // await blocks until the click is answered, so each test starts only after this setup
        // step.
        Start.await(Start.invoke("com.tencent.ioa/channel_page_server", "click_next_btn", server));
    }

    @After
    public void tearDown() throws Exception {
        console.stop();
    }

    private void open(Class<? extends PluginHandler> channel, int route) {
        // The page is built on the cached engine "main" and carries only the given channel, so its
        // handler registers on the shared DartExecutor.
        Robolectric.buildActivity(BaseFlutterActivity.class, new FlutterActivity.CachedEngineIntentBuilder(
                BaseFlutterActivity.class, "main").build(app).putExtra("module_classes",
                new ArrayList<Class<? extends PluginHandler>>(Collections.singletonList(channel)))
                .putExtra("flutter_route", route)).setup();
    }

    /** Waits up to 60 s until the app has sent that many calls on the channel. */
    private List<DartExecutor.SentCall> awaitSent(DartExecutor dart, String method, int count) throws InterruptedException {
        // The list is rebuilt every round, because sentOn returns all calls sent so far. The
        // result holds only calls with the requested method, and it can come back shorter than
        // count if time runs out.
        List<DartExecutor.SentCall> sent = new ArrayList<>();
        // The deadline is on Robolectric's clock, which only the 50 ms idle moves on, so 60 s is
        // about 1200 rounds.
        for (long end = SystemClock.uptimeMillis() + 60_000; sent.size() < count && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sent.clear();
            for (DartExecutor.SentCall call : dart.sentOn(CHANNEL)) {
                if (call.call.method.equals(method)) {
                    sent.add(call);
                }
            }
        }
        return sent;
    }

    @Test
    public void theSecurityCheckDeliversEachTypesRisksToFlutter() throws Exception {
        // the safe-mode page, as MainUiService.openHomePage opens it
        open(MtdChannelHandler.class, 4);
        DartExecutor dart = FlutterEngineCache.getInstance().get("main").getDartExecutor();
        // start_security_detection is answered at once with an empty map. The scan results reach
        // Flutter later as separate deliver_scan_result calls.
        DartExecutor.Reply check = dart.invokeFromDart(CHANNEL, "start_security_detection", null);

        assertEquals(Collections.emptyMap(), check.result);
        // One result is expected for each of the four scan types.
        List<DartExecutor.SentCall> results = awaitSent(dart, "deliver_scan_result", 4);
        Map<Integer, String> risks = new HashMap<>();
        for (DartExecutor.SentCall call : results) {
            Map<?, ?> args = (Map<?, ?>) call.call.arguments;
            // Results are keyed by scanType. If a type came twice, the later one would replace the
            // earlier.
            risks.put((Integer) args.get("scanType"), String.valueOf(args.get("riskInfoList")));
        }
        // Type 3 must list the USB-debug risk and type 4 the untrusted software, both as localized
        // strings.
        assertTrue(risks.toString(), risks.get(3).contains(app.getString(StringResIds.mtd_sys_usb_debug)));
        assertTrue(risks.toString(), risks.get(4).contains(app.getString(StringResIds.mtd_api_untrusted_software)));
    }

    @Test
    public void safeModeReportsEachCheckAndRescansWhenAnAppIsInstalled() throws Exception {
        // With USB debugging off and the package removed, the first round of reports runs on a
        // device with neither risk, so the install below is the only change.
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 0);
        Shadows.shadowOf(app.getPackageManager()).removePackage("com.example.blocked");
        // the app's log of each report it sends, to android.util.Log
        com.tencent.mars.xlog.Log.setConsoleLogOpen(true);
        open(MtdChannelHandler.class, 4);
        DartExecutor dart = FlutterEngineCache.getInstance().get("main").getDartExecutor();
        dart.invokeFromDart(CHANNEL, "update_safe_mode", new HashMap<String, Object>(Collections.singletonMap("isSafeMode", true)));
        // Turning safe mode on must send each of 7502-7505 to the console exactly once.
        for (String cmd : new String[] {"7502", "7503", "7504", "7505"}) {
            assertEquals(console.log().toString(), 1, awaitReports(cmd, 1));
        }

        // safe mode watches installs: a black-listed app is reported once it is installed
        ScanServiceTest.installBlackListedApp(app);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.blocked")));
        // The broadcast must lead to a second 7505, and only one.
        assertEquals(console.log().toString(), 2, awaitReports("7505", 2));
        String sent = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SafeReportBean.TAG)) {
            // The loop keeps the last log message that contains BlackListIn, which is the rescan's
            // report.
            sent = item.msg.contains("BlackListIn") ? item.msg : sent;
        }
        // The expected version is 1.0.1, not the policy entry's 1.0.2, so the report does not copy
        // the version from the policy.
        assertTrue(sent, sent.endsWith("\"BlackListIn\":[{\"Name\":\"com.example.blocked\",\"Version\":\"1.0.1\"}]}"));
    }

    /** Waits up to 30 s until the console has taken that many reports of the command; returns how many. */
    private int awaitReports(String cmd, int count) throws InterruptedException {
        int seen = 0;
        // As in awaitSent, 30 s is counted on Robolectric's clock, in steps of 50 ms of idling.
        for (long end = SystemClock.uptimeMillis() + 30_000; seen < count && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            seen = Collections.frequency(console.log(), "POST /cmd.cgi?cmd=" + cmd + " -> 200");
        }
        return seen;
    }
}
