/*
 * Posts notices through NotificationPoster on the "nt.ngn" channel and inspects Robolectric's
 * shadow NotificationManager. A post before the channel exists must show nothing. After
 * createChannel, a notice appears, and priority acts as the category. A lower one is held back
 * while a higher one shows, and a higher one replaces the one showing.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import org.robolectric.RuntimeEnvironment;

import com.tencent.tmf.android.application.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notice notifications: dropped on a channel never created, and per channel the notice of
 * the higher category stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationPosterTest {

    /**
     * Builds one notice on "nt.ngn"; the id doubles as title and text suffix so each posted notice
     * can be told apart.
     */
    private static NotificationParams params(Application app, int id, int priority) {
        NotificationParams params = new NotificationParams();
        params.context = app;
        params.channelId = "nt.ngn";
        params.notificationId = id;
        params.priority = priority;
        params.title = "title " + id;
        params.text = "text " + id;
        return params;
    }

    @Test
    public void channelMustExistAndHigherCategoryStays() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.b = app;
        ShadowNotificationManager shadow = shadowOf(app.getSystemService(NotificationManager.class));

        // The channel was never created, so the post must leave the manager empty.
        new NotificationPoster(params(app, 1, 5000)).run();
        assertEquals(0, shadow.size());

        NotificationHelper.createChannel(app, "nt.ngn", "notices", NotificationManager.IMPORTANCE_HIGH, true);
        new NotificationPoster(params(app, 1, 5000)).run();
        assertNotNull(shadow.getNotification(1));

        // a lower category on the same channel waits while the higher one shows
        new NotificationPoster(params(app, 2, 3000)).run();
        // Size 1 with id 1 still shown: priority 3000 is below the showing 5000, so notice 2 is
        // not posted.
        assertEquals(1, shadow.size());
        // a higher one replaces it
        new NotificationPoster(params(app, 3, 9000)).run();
        // Priority 9000 beats 5000, so notice 1 is cancelled and notice 3 takes its place.
        assertNull(shadow.getNotification(1));
        assertNotNull(shadow.getNotification(3));
    }
}
