package app.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;
import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.api.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.bootstrap.ClientIpServiceTest;
import app.registry.PluginRegistry;
import console.ConsoleServer;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The update as the console sets it: its policy (6621 business 105 and 104) reaches the update
 * service, which then offers the newer version and posts its notification, cleared when the app
 * comes to the front; with the package downloaded, the update dialog
 * shows on the Dart side and its confirm hands the package to the installer through the
 * manifest's FileProvider.
 */
@RunWith(Start.Runner.class)
public class UpdateDialogManagerTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_dialog";

    @Test
    public void theConsolesUpdateIsOfferedAndInstalledThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConsoleServer console = new ConsoleServer("Test company");
        String url = console.start();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        try {
            Start.onWifi(app);
            // Policy 105 names a full package at the console's /ioa.zip with version 9.9.9.9.
            console.setPolicy(105, new JSONArray().put(new JSONObject().put("Name", "Update_Version_Android")
                    .put("Details", new JSONObject().put("FullUrl", url + "/ioa.zip").put("FullMd5", "0").put("Version", "9.9.9.9"))));
            console.setPolicy(104, new JSONArray().put(new JSONObject().put("Name", "QMUUpdateType").put("Value", "1")
                    .put("Modify", 1).put("Details", new JSONObject().put("TimeType", 0))));
            // Loads the company config from the console, so the 6621 fetch picks up the policies
            // set above.
            ClientIpServiceTest.loadCompanyConfig(url);
            IUpdateService update = ServiceManager.with(app).getService(IUpdateService.class);
            // Up to 100 rounds of idling the main looper and sleeping 100 ms real time, until the
            // service reports the offered version as its channel.
            for (int i = 0; i < 100 && update.getChannel().isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(console.log().toString(), "9.9.9.9", update.getChannel());
            // the automatic policy fetches within two minutes and posts its notification
            for (int i = 0; i < 150 && shadowOf(nm).getNotification(123) == null; i++) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                Thread.sleep(50);
            }
            assertNotNull(shadowOf(nm).getNotification(123));
        } finally {
            // The console is stopped here; the install steps below need no server.
            console.stop();
        }

        // the package downloaded (as DownloadSuccessTask stores it), the app in front
        File apk = new File(app.getExternalFilesDir("update_dir"), "ioa.apk");
        // Two bytes starting with 'P' are enough to read back through the FileProvider at the end.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        // Stored under the same key DownloadSuccessTask uses, so the dialog finds the downloaded
        // package.
        PrefsUtil.putString("key_update_app_apk_local", apk.getAbsolutePath());
        // the app comes to the front: the notification is cleared
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(nm).getNotification(123));
        // The DartExecutor behind the dialog plugin's channel records what was sent to Dart, so
        // the show call can be read and answered.
        DartExecutor dart = (DartExecutor) ((DialogChannelPlugin) PluginRegistry.PluginRegistryHolder.INSTANCE
                .plugins.get(DialogChannelPlugin.class.getName())).methodChannel.channel.messenger;
        IUpdateService update = ServiceManager.with(app).getService(IUpdateService.class);
        // Setting the channel to this status string makes the dialog manager offer the install
        // dialog.
        update.setChannel("下载完成");
        ShadowLooper.idleMainLooper();
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        // The last call sent on the dialog channel is the show call for the update dialog.
        DartExecutor.SentCall show = sent.get(sent.size() - 1);
        Map<?, ?> shown = (Map<?, ?>) show.call.arguments;
        assertEquals(app.getString(com.tencent.ioa.R.string.update_dialog_description_default), shown.get("message"));
        assertEquals(app.getString(com.tencent.ioa.R.string.version_update_install), shown.get("confirmText"));
        assertEquals(app.getString(com.tencent.ioa.R.string.update_cancel), shown.get("cancelText"));

        HashMap<String, Object> id = new HashMap<>();
        id.put("dialogId", "update");
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("result", 0);
        reply.put("data", id);
        // The show call is answered as Dart would, with result 0 and dialogId "update", before the
        // confirm click that names the same dialog.
        show.callback.success(reply);
        dart.invokeFromDart(CHANNEL, "click_confirm", id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.tencent.ioa.FileProvider", install.getData().getAuthority());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the content resolver proves the FileProvider maps it to the
        // written file, whose first byte is 'P'.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals('P', in.read());
        }
    }
}
