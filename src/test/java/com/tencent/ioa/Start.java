/*
 * Launches the whole app under Robolectric and scripts it. The custom runner installs a keystore
 * and lays out storage before the application exists. launch points the app's network addresses at
 * a local console, puts the device on Wi-Fi and starts the launcher. It then plays Dart-side
 * channel calls and prints the screens, the app's calls to Dart, the console's requests and the
 * app's log. Robolectric only records started activities, so openStarted and accountScreen build
 * them as the system would. The public static helpers are shared with other tests, which call them
 * in the order joinConsole shows: start the console, redirect the addresses, go on Wi-Fi, then
 * join.
 */
package com.tencent.ioa;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.net.hijack.DnsHijackScanner;
import app.netutil.CommonUtils;
import app.network2.HttpDnsResolver;
import app.res.ResourceIds;
import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.v1.view.LoginActivity;
import com.tencent.tmf.android.api.ServiceManager;
import console.ConsoleServer;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import net.alletec.NetworkChecker;
import proxy.scan.ProxyScanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would: mvn -q test -Dtest=Start
 * (not matched by Surefire's default includes, so a plain `mvn test` skips it).
 *
 * <p>Channel calls played as the Dart side: -Dstart.calls=FILE, or the calls themselves separated
 * by ";;". One call a line: {@code channel method [JSON arguments]}, where ${console} and
 * ${console.port} stand for the console stand-in's URL and port, e.g.
 * {@code com.tencent.ioa/channel_language switch_language {"language":2}}.
 */
@RunWith(Start.Runner.class)
public class Start {

    /**
     * invoke and printDartCalls search the engine cache ids in this order; "main" is also invoke's
     * fallback and the engine that registerOnServer's Flutter page uses.
     */
    private static final String[] ENGINES = {"main", "showDialog"};

    /**
     * Installs the in-memory AndroidKeyStore (the app's ciphers need one) before the app exists,
     * and lays the storage out as a device does (DeviceStorage).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            // Runs once for each runner instance, that is once per test class, ahead of every
            // application the runner creates.
            keystore.TestAndroidKeyStore.install();
        }

        @Override
        protected Class<? extends TestLifecycle> getTestLifecycleClass() {
            // Robolectric takes the per-test lifecycle from this class, so this is how the runner
            // adds a step before each test.
            return DeviceStorage.class;
        }
    }

    /**
     * The public folders (DCIM, Download...) lie in the external storage directory, as on a device;
     * Robolectric keeps them apart and resets the directory for each test.
     */
    public static class DeviceStorage extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // getExternalStoragePublicDirectory(null) gives the folder that holds the public
            // folders; making it the external storage directory puts them inside it, as on a
            // device.
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launch() throws Exception {
        ConsoleServer console = new ConsoleServer("Local console");
        console.start();
        // toConsole copies the console's base URL into static fields, so it follows start and
        // comes before any screen is set up.
        toConsole(console);
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's androidx.startup provider (WorkManager), which a device creates at the start
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        onWifi(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is taken from the manifest's launch intent rather than named, and setup
        // takes it through create, start and resume until it is visible.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        StringBuilder sb = new StringBuilder();
        sb.append("application: ").append(app.getClass().getName()).append('\n');
        sb.append("console:     ").append(console.baseUrl()).append('\n');
        sb.append("launcher:    ").append(launcher.getName())
                .append("  title=\"").append(activity.getTitle()).append("\"\n");
        Screens.dump(activity.getWindow().getDecorView(), "  ", sb);
        // The test's native graphics mode makes drawing produce real pixels in this file.
        File png = Screens.toPng(activity.getWindow().getDecorView(), new File("target/screenshots/start.png"));
        sb.append("screenshot:  ").append(png.getAbsolutePath()).append('\n');

        // the splash hands on after its delay: let it run, then show what it started
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        openStarted(app, sb);
        // seen is how many Dart calls were printed so far, so each round prints only the new ones.
        int seen = printDartCalls(0, sb);
        for (String[] call : calls(console.baseUrl())) {
            sb.append("dart -> ").append(call[0]).append(' ').append(call[1]).append(' ').append(call[2]).append('\n');
            // Each scripted call is parsed from JSON, sent to the engine that handles its channel
            // and waited for. One second of looper time follows, then the new Dart calls and any
            // activities it opened are printed.
            DartExecutor.Reply reply = await(invoke(call[0], call[1], parse(call[2])));
            sb.append("   reply: ").append(reply).append('\n');
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            seen = printDartCalls(seen, sb);
            openStarted(app, sb);
        }
        for (String served : console.log()) {
            sb.append("console <- ").append(served).append('\n');
        }
        // the app's own log (its xlog files), kept past the run
        com.tencent.mars.xlog.Log.appenderFlushSync(true);
        File logs = new File("target/start-log");
        logs.mkdirs();
        File[] written = new File(app.getFilesDir(), "color_log").listFiles();
        // listFiles returns null when the folder does not exist, and the empty array then copies
        // nothing.
        for (File f : written == null ? new File[0] : written) {
            Files.copy(f.toPath(), new File(logs, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        sb.append("app log:     ").append(logs.getAbsolutePath()).append('\n');
        System.out.print(sb);
    }

    /**
     * Points the addresses that the code names at the console stand-in: the SaaS gateway of every
     * PIN code, HTTP DNS, the reachability probes, the SSL-strip and DNS-hijack probes and the
     * diagnosis's internet sites.
     */
    public static void toConsole(ConsoleServer console) {
        // These are static fields, so the redirection lasts for the rest of the JVM and later
        // tests in it see it too.
        String url = console.baseUrl();
        CommonUtils.scsGatewayFormat = url;
        // Queries append the domain name after "dn=".
        HttpDnsResolver.SERVER_URL = url + "/d?dn=";
        NetworkChecker.checkPageUrl = url + "/net/check.html";
        NetworkChecker.check204Url = url + "/generate_204";
        // The chained assignments give several fields the same URL.
        ProxyScanner.sslCheckUrl = DnsHijackScanner.probeUrl0 = url + "/wifi/ssl";
        DnsHijackScanner.probeUrl1 = DiagnosisController.baiduUrl = DiagnosisController.bingUrl = DiagnosisController.qqUrl = url + "/";
    }

    /** The app may answer later, from its network threads: waits up to 60 s for it. */
    public static DartExecutor.Reply await(DartExecutor.Reply reply) throws InterruptedException {
        // Each of up to 600 rounds runs 100 ms of main-looper time for posted work and sleeps 100
        // ms of real time for the app's network threads. The reply is returned whether or not it
        // was answered, so callers must check it.
        for (int i = 0; i < 600 && !reply.answered; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return reply;
    }

    /** Takes the first login event of that type (key_ret_type) from the listener's list; waits up to 10 s. */
    public static Bundle awaitLoginEvent(List<Bundle> events, int type, ConsoleServer console) throws InterruptedException {
        // The 20 ms sleep is the loop's update step, so the events are checked again after each
        // looper idle until the deadline.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            for (Bundle event : events) {
                if (event.getInt("key_ret_type") == type) {
                    // Removing and returning at once keeps the for-each from iterating a changed
                    // list, and a later call cannot take the same event again.
                    events.remove(event);
                    return event;
                }
            }
        }
        // The failure names the events that did arrive and the console's log, to show where the
        // exchange stopped.
        throw new AssertionError("no event " + type + " in " + events + "; console saw " + console.log());
    }

    /**
     * On Wi-Fi, the user gives the console as the company's own server on the server page (the
     * launcher first): its 6003 config, strategy, registration and authorization. Returns the reply.
     */
    public static DartExecutor.Reply registerOnServer(Application app, ConsoleServer console) throws InterruptedException {
        onWifi(app);
        Robolectric.buildActivity(com.tencent.ioa.main.MainActivity.class).setup();
        // "module_classes" lists the channel handlers that the Flutter page registers; here it
        // holds only the server page's.
        ArrayList<Class<? extends app.plugin.PluginHandler>> channels = new ArrayList<>();
        channels.add(channel.server.ServerPageChannelHandler.class);
        Robolectric.buildActivity(com.tencent.ioa.main.flutter.base.BaseFlutterActivity.class,
                new io.flutter.embedding.android.FlutterActivity.CachedEngineIntentBuilder(
                        com.tencent.ioa.main.flutter.base.BaseFlutterActivity.class, "main").build(app)
                        .putExtra("module_classes", channels).putExtra("flutter_route", 2)).setup();
        Map<String, Object> server = new HashMap<>();
        server.put("host", "http://127.0.0.1");
        // The port goes as a String, not an Integer.
        server.put("port", String.valueOf(console.port()));
        return await(invoke("com.tencent.ioa/channel_page_server", "click_next_btn", server));
    }

    /**
     * The launcher's first start: the PIN page, the privacy consent and PIN code 123456, which
     * CommonUtils.scsGatewayFormat points at the console. Returns the PIN page's reply.
     */
    public static DartExecutor.Reply joinWithPin(Application app) throws InterruptedException {
        Robolectric.buildActivity(com.tencent.ioa.main.MainActivity.class).setup();
        // Three seconds of looper time let the splash's delayed hand-on fire; its intent is then
        // the next started activity, which is built below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Robolectric.buildActivity(com.tencent.ioa.main.flutter.base.BaseFlutterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Consent is given before the PIN, and its reply is not awaited.
        invoke("com.tencent.ioa/channel_privacy", "agree_privacy", null);
        Map<String, Object> pin = new HashMap<>();
        pin.put("PIN", "123456");
        return await(invoke("com.tencent.ioa/channel_page_pin", "click_next_btn", pin));
    }

    /**
     * The console starts, the code's addresses point at it and the device on Wi-Fi joins it with a
     * PIN code (joinWithPin). Returns the console.
     */
    public static ConsoleServer joinConsole(Application app, ConsoleServer console) throws Exception {
        console.start();
        toConsole(console);
        onWifi(app);
        // By this point the addresses point at the console and the device is on Wi-Fi, which
        // joinWithPin does not set up itself.
        joinWithPin(app);
        return console;
    }

    /**
     * The start on a 6.x console (it names no ServerEndVersion: the app signs in with V1) that knows
     * the account alice (Secret-1!): the console starts, the code's addresses point at it and the
     * device on Wi-Fi joins it with a PIN code. Login events go to the list. Returns the console.
     */
    public static ConsoleServer joinA6xConsole(Application app, List<Bundle> events) throws Exception {
        ConsoleServer console = new ConsoleServer("Test");
        // A null version makes the console leave ServerEndVersion out of its replies.
        console.setVersion(null);
        console.addAccount("alice", "Secret-1!");
        joinConsole(app, console);
        // The listener is added after the join, so the list holds only events from later steps.
        ServiceManager.with(app).getService(ILoginService.class).addLoginStateListener(events::add);
        return console;
    }

    /** Opens the V1 account screen that the app started last, as the system would. */
    public static Activity accountScreen(Application app) {
        Intent page = null;
        // Drains every started activity and keeps the last intent whose component is
        // LoginActivity; the others are discarded.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            page = new ComponentName(app, LoginActivity.class).equals(next.getComponent()) ? next : page;
        }
        return Robolectric.buildActivity(LoginActivity.class, page).setup().get();
    }

    /**
     * Signs in as the user does on the V1 account screen that the app opened last (account,
     * password, the agreement, next); returns the screen once the login event (100) succeeded.
     */
    public static Activity signInOnAccountScreen(Application app, String user, String password, List<Bundle> events,
            ConsoleServer console) throws InterruptedException {
        Activity screen = accountScreen(app);
        ((EditText) screen.findViewById(ResourceIds.account_view)).setText(user);
        ((EditText) screen.findViewById(ResourceIds.password_view)).setText(password);
        screen.findViewById(ResourceIds.user_agree).performClick();
        // The clicks go through the screen's own listeners, so the sign-in request reaches the
        // console as from the user.
        screen.findViewById(ResourceIds.next_bt).performClick();
        // A key_ret_code of 0 on the type 100 event is the success this method waits for.
        assertEquals(0, awaitLoginEvent(events, 100, console).getInt("key_ret_code"));
        return screen;
    }

    /** The device is on a Wi-Fi network with internet access. */
    public static void onWifi(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the current active network, so code that reads that
        // network's capabilities sees Wi-Fi with internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Opens each activity the app started since the last look, as the system would, and shows it. */
    private static void openStarted(Application app, StringBuilder sb) throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            sb.append("started:     ").append(next).append('\n');
            if (next.getComponent() == null) {
                continue; // an implicit intent (a browser, the system settings): not this app's
            }
            Class<?> c = Class.forName(next.getComponent().getClassName());
            // A component that is not an Activity is printed but not built.
            if (Activity.class.isAssignableFrom(c)) {
                Activity shown = Robolectric.buildActivity(c.asSubclass(Activity.class), next).setup().get();
                Screens.dump(shown.getWindow().getDecorView(), "  ", sb);
                // One second of looper time lets the new screen's posted work run before the next
                // intent is taken.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
    }

    /** Sends one call to the first cached engine that has a handler on the channel. */
    public static DartExecutor.Reply invoke(String channel, String method, Object args) {
        for (String id : ENGINES) {
            FlutterEngine engine = FlutterEngineCache.getInstance().get(id);
            // Only an engine with a handler on the channel is chosen, so a channel registered on
            // "showDialog" alone still reaches it.
            if (engine != null && engine.getDartExecutor().handlers.containsKey(channel)) {
                return engine.getDartExecutor().invokeFromDart(channel, method, args);
            }
        }
        // With no handler on any engine the call still goes to "main"; only a missing "main"
        // engine is an error.
        FlutterEngine main = FlutterEngineCache.getInstance().get("main");
        if (main == null) {
            throw new IllegalStateException("no Flutter engine \"main\" was created");
        }
        return main.getDartExecutor().invokeFromDart(channel, method, args);
    }

    /** Prints the app's calls to Dart after the first `seen` ones; returns how many there are. */
    private static int printDartCalls(int seen, StringBuilder sb) {
        List<String> all = new ArrayList<>();
        for (String id : ENGINES) {
            FlutterEngine engine = FlutterEngineCache.getInstance().get(id);
            if (engine != null) {
                // The list is locked while it is copied, since other threads may add to it.
                synchronized (engine.getDartExecutor().sentCalls) {
                    for (DartExecutor.SentCall call : engine.getDartExecutor().sentCalls) {
                        all.add(id + ": " + call);
                    }
                }
            }
        }
        for (int i = seen; i < all.size(); i++) {
            sb.append("app -> dart ").append(all.get(i)).append('\n');
        }
        // The total over both engines becomes the next call's seen.
        return all.size();
    }

    private static List<String[]> calls(String consoleUrl) throws Exception {
        // A path to an existing file is read as UTF-8; any other value is taken as inline calls
        // with ";;" as the line break. The default empty value gives no calls.
        String spec = System.getProperty("start.calls", "");
        File file = new File(spec);
        String text = !spec.isEmpty() && file.isFile()
                ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : spec.replace(";;", "\n");
        List<String[]> calls = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.trim().replace("${console}", consoleUrl)
                    .replace("${console.port}", consoleUrl.substring(consoleUrl.lastIndexOf(':') + 1));
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splitting into at most three parts keeps the spaces inside the JSON argument. A
            // missing method becomes "", and missing arguments become "null", which parse turns
            // into Java null.
            String[] parts = line.split("\\s+", 3);
            calls.add(new String[] {parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "null"});
        }
        return calls;
    }

    /** JSON to the values a Flutter codec hands over: Map, List, String, Integer/Long, Double, Boolean, null. */
    private static Object parse(String json) throws Exception {
        // Only the first JSON value in the text is read.
        return plain(new JSONTokener(json).nextValue());
    }

    private static Object plain(Object v) throws Exception {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            // Nested objects and arrays are converted recursively, so the codec never receives a
            // JSONObject or JSONArray.
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, plain(((JSONObject) v).get(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.add(plain(((JSONArray) v).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, booleans and numbers pass on as JSONTokener
        // parsed them.
        return v == JSONObject.NULL ? null : v;
    }
}
