/*
 * Exercises the home page's app-tab channel from the Dart side, through a test DartExecutor that
 * can both invoke methods and record what the app sends. appTab() builds a fresh Flutter page with
 * only this plugin and returns that page's messenger. The first test serves an app-link policy and
 * an NGN policy from a local console, waits until both are stored, and then asks for the app
 * center list. The second test flips the NGN service's running flag and checks the ban push, the
 * ban query and the licence-gated app card.
 */
package app.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bootstrap.ClientIpServiceTest;
import app.login5.LoginCache;
import app.ngn.NgnService;
import app.ngn.PolicyFetcher;
import app.ngn.PolicyFetcherTest;
import app.plugin.PluginHandler;
import app.store.SettingsStore;
import console.ConsoleServer;
import featureflags.FeatureSwitches;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * channel_app_tab on the home page: Dart's questions are answered, and a change of the ban flag is
 * pushed to Dart; the app center lists the administrator's app links that lie in the NGN policy's
 * accessible areas.
 */
@RunWith(Start.Runner.class)
public class ChannelAppTabPluginTest {
    /**
     * Every invokeFromDart and sentOn call in this class uses this channel name.
     */
    private static final String CHANNEL = "com.tencent.ioa/channel_app_tab";

    /** The home page with the app tab's channel. */
    private static DartExecutor appTab() {
        // Each call builds a new BaseFlutterActivity, so every test gets its own page and
        // messenger.
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Class<? extends PluginHandler>> modules = new ArrayList<>();
        modules.add(ChannelAppTabPlugin.class);
        BaseFlutterActivity page = Robolectric.buildActivity(BaseFlutterActivity.class,
                new Intent(app, BaseFlutterActivity.class).putExtra("module_classes", modules)).setup().get();
        // The registry keys modules by class name, and only ChannelAppTabPlugin was passed in, so
        // that lookup finds the plugin.
        PluginHandler plugin = page.registry.moduleMap.get(ChannelAppTabPlugin.class.getName());
        return (DartExecutor) plugin.methodChannel.channel.messenger;
    }

    @Test
    public void theAppCenterListsTheAdministratorsAppsInTheNgnArea() throws Exception {
        ConsoleServer console = new ConsoleServer("Test");
        // Policy 145 holds a single Android hyperlink app. Its desturl host is the same one given
        // to the NGN policy below, so exactly one app is expected in the list.
        console.setPolicy(145, new JSONArray().put(new JSONObject().put("Name", "appmgr").put("Details", new JSONObject().put("homepageapp",
                new JSONArray().put(new JSONObject().put("apptype", "hyperlink").put("os", "android").put("desturl", "http://oa.example.com/"))))));
        console.setPolicy(143, PolicyFetcherTest.ngnPolicy("oa.example.com"));
        String url = console.start();
        // Seeds the login cache before the fetches start. The finally block empties it again so
        // later tests start without it.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        try {
            Start.onWifi(RuntimeEnvironment.getApplication());
            // the company's config (6003, 6621: the app links), then the NGN policy (6622)
            ClientIpServiceTest.loadCompanyConfig(url);
            PolicyFetcher.Holder.instance.postPolicyMessage("test");
            SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
            // Waits up to 100 rounds, about 10 s, until both the app-link config and the NGN
            // accessible area are stored. Asking earlier could give an empty list.
            for (int i = 0; i < 100 && (settings.kv.getString("145_config", "").isEmpty()
                    || settings.store.getString("key_ngn_accessible_area_data", "").isEmpty()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            // The reply is a map whose apps entry holds the list; the cast fails if the channel
            // answers with anything else.
            List<?> apps = (List<?>) ((Map<?, ?>) appTab().invokeFromDart(CHANNEL, "deliver_app_center_apps", null).result).get("apps");
            assertEquals(console.log().toString(), 1, apps.size());
        } finally {
            LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", "");
            console.stop();
        }
    }

    @Test
    public void banFlagIsAnsweredAndPushedAndTheAppCardNeedsTheLicence() {
        DartExecutor dart = appTab();

        // The running flag is set to true, and the idle below delivers that change so the plugin
        // can push it to Dart.
        NgnService.NgnServiceHolder.instance.runningFlag.setValue(true);
        ShadowLooper.idleMainLooper();
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        // The push under test is the last call the app sent on the channel.
        DartExecutor.SentCall push = sent.get(sent.size() - 1);
        assertEquals("deliver_device_is_ban", push.call.method);
        assertEquals(true, ((Map<?, ?>) push.call.arguments).get("isBan"));
        // The same flag must also come back when Dart asks for it.
        assertEquals(true, ((Map<?, ?>) dart.invokeFromDart(CHANNEL, "deliver_device_is_ban", null).result).get("isBan"));

        // without the NGN licence: no app card
        FeatureSwitches.getInstance().remoteFlags.put("APP_PURCHASE_MODULE_ngn", "0");
        Map<?, ?> card = (Map<?, ?>) dart.invokeFromDart(CHANNEL, "show_app", null).result;
        // The flag is removed before the assertion, so a failed assertion does not leave the
        // licence missing for other tests.
        FeatureSwitches.getInstance().remoteFlags.remove("APP_PURCHASE_MODULE_ngn");
        assertEquals(false, card.get("containApp"));
        // The flag is reset and idled, so the next test starts with it false.
        NgnService.NgnServiceHolder.instance.runningFlag.setValue(false);
        ShadowLooper.idleMainLooper();
    }
}
