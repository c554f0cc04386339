/*
 * Each case starts the service the way the app does, through startKeepAliveService. It then picks
 * that intent out of the shadow application's queue of started services and uses Robolectric to
 * create and start the service from it. The foreground notification and its id are read back from
 * the service's shadow. Both cases first store the accepted privacy policy in pandora.SharedPrefs.
 */
package com.tencent.ioa.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.tencent.ioa.R;
import com.tencent.ioa.Start;

import app.cert.SecretKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The keep-alive service started by the app runs in the foreground: its ongoing notification on
 * channel "ngn.core.s" (id 10000) is drawn in the chosen language and opens the launcher; with that
 * channel turned off by the user, it still enters the foreground.
 */
@RunWith(Start.Runner.class)
public class KeepAliveServiceTest {

    @Test
    public void startedServiceShowsItsForegroundNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // the privacy policy was accepted and English chosen in the app
        pandora.SharedPrefs.putString(app, "privacypolicy_state", "1");
        // Language type 2 is the value under which the English notification layout checked below
        // is chosen.
        SecretKeyStore.SecretKeyStoreHolder.instance.storage.putInt("key_language_type", 2);
        KeepAliveService.startKeepAliveService("test");
        Intent started = null;
        // Empties the queue of started services and keeps the last intent aimed at
        // KeepAliveService, skipping any other services started along the way.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = KeepAliveService.class.getName().equals(next.getComponent().getClassName()) ? next : started;
        }
        // The start intent must carry process_init=true. If no KeepAliveService intent was queued,
        // started stays null and this line throws.
        assertTrue(started.getBooleanExtra("process_init", false));
        // create() is followed by startCommand with flags 0 and start id 1. The foreground
        // notification is read only after both have run.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("ngn.core.s", shown.getChannelId());
        // FLAG_ONGOING_EVENT marks the notification as ongoing, so the user can't swipe it away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The custom content view must be the English layout, compared by resource id.
        assertEquals(R.layout.csutom_nt_en,
                shown.contentView.getLayoutId());
        // The tap target is stored in the PendingIntent's shadow, and its component must be in the
        // app's own package.
        assertEquals(app.getPackageName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getPackageName());
    }

    @Test
    public void startedServiceStaysInTheForegroundWithItsChannelTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        pandora.SharedPrefs.putString(app, "privacypolicy_state", "1");
        // notifications are allowed, but the user turned the service's channel off
        app.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("ngn.core.s", "ngn", NotificationManager.IMPORTANCE_NONE));
        KeepAliveService.startKeepAliveService("test");
        Intent started = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = KeepAliveService.class.getName().equals(next.getComponent().getClassName()) ? next : started;
        }
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();

        // The service must still go to the foreground with id 10000 on the blocked channel.
        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("ngn.core.s", shadowOf(service).getLastForegroundNotification().getChannelId());
    }
}
