/*
 * Triggers log sharing from Dart with open_url 5 on the route channel, then inspects the share
 * intent and the zip it points to. A diagnosis log is written under files/diagnosis_log before
 * MainActivity starts, so the zip has a known entry to look for. The zip arrives later, so the
 * test polls the main looper and the shadow application's started activities until an ACTION_SEND
 * intent appears. It then reads the zip back through the content resolver and lists the entry
 * names.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.flutter.RouteChannel;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Sending the logs (channel_route open_url 5, the feedback page): the app's logs are zipped and
 * shared with ACTION_SEND through the manifest's FileProvider, whose content:// URI serves the zip.
 */
@RunWith(Start.Runner.class)
public class LogCollectorTest {

    @Test
    public void theLogsAreZippedAndSharedThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File diagnosis = new File(app.getFilesDir(), "diagnosis_log/Diagnosis_2026-01-01-00-00-00.log");
        diagnosis.getParentFile().mkdirs();
        Files.write(diagnosis.toPath(), "{\"checkResult\":1}".getBytes("UTF-8"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clears the activities started during boot, so the polling below sees only what the
        // open_url call starts.
        shadowOf(app).clearNextStartedActivities();

        Map<String, Object> args = new HashMap<>();
        args.put("url", 5);
        ((DartExecutor) RouteChannel.RouteChannelHolder.instance.channel.channel.messenger)
                .invokeFromDart("com.tencent.ioa/channel_route", "open_url", args);
        Intent share = null;
        // Up to 300 rounds, each advancing the looper by 100 ms and sleeping 50 ms of real time,
        // which is at least 15 s before giving up with share still null.
        for (int i = 0; i < 300 && share == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // Each round drains every started activity and keeps the last ACTION_SEND, skipping
            // any other intents started in between.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                share = Intent.ACTION_SEND.equals(next.getAction()) ? next : share;
            }
        }

        assertNotNull(share);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tencent.ioa.ShareFileProvider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<String> entries = new ArrayList<>();
        // Reading through the content resolver shows that the FileProvider actually serves the zip
        // at that URI, not only that the URI has the right authority.
        try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(uri))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.add(e.getName());
            }
        }
        // one folder, log_info_<package>_android_<time>, with the logs by kind
        String folder = entries.get(0).substring(0, entries.get(0).indexOf('/') + 1);
        assertTrue(folder, folder.startsWith("log_info_com.tencent.ioa_android_"));
        assertTrue(entries.toString(), entries.contains(folder + "diagnosis/" + diagnosis.getName()));
        assertTrue(entries.toString(), entries.contains(folder + "info.txt"));
    }
}
