/*
 * Sends a failed-connection event to the shared notice service while the app is marked as in the
 * background, then advances the main looper so that the delayed notice fires. Calls on the dialog
 * channel are counted beforehand so only new ones matter; the newest must be show_dialog, and the
 * notification manager must hold a notification on the nt.ngn channel.
 */
package notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.activity.ActivityStack;
import app.registry.PluginRegistry;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * A failed NGN connection in the background: after its delay the Flutter dialog is shown and a
 * notification is posted on the NGN channel.
 */
@RunWith(Start.Runner.class)
public class NoticeServiceTest {

    @Test
    public void failedConnectionShowsDialogAndNotification() {
        Application app = RuntimeEnvironment.getApplication();
        DartExecutor dart = (DartExecutor) PluginRegistry.PluginRegistryHolder.INSTANCE.plugins
                .get(DialogChannelPlugin.class.getName()).methodChannel.channel.messenger;
        int before = dart.sentOn("com.tencent.ioa/channel_dialog").size();
        // The app is marked as in the background before the event, which is the situation this
        // test covers.
        ActivityStack.ActivityStackHolder.instance.isForeground = false;

        // as ConnectionEventListener passes on a failed connection
        NoticeService.handleNgnEvent(NoticeService.NoticeServiceHolder.instance, 1, -100, "", "");
        // Two seconds of main-looper time are advanced so that the delayed notice is due and runs
        // before anything is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        List<DartExecutor.SentCall> sent = dart.sentOn("com.tencent.ioa/channel_dialog");
        assertTrue(sent.size() > before);
        assertEquals("show_dialog", sent.get(sent.size() - 1).call.method);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertFalse(posted.isEmpty());
        // Only the first posted notification is checked, so it has to be the one on the NGN
        // channel.
        assertEquals("nt.ngn", posted.get(0).getChannelId());
    }
}
