/*
 * Empties NotificationHelper.pendingNotifications and cancels all of the app's posted
 * notifications through the notification service obtained from ContextHolder.b.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.tencent.tmf.android.application.ContextHolder;

public class NotificationClearer implements Runnable {
    @Override
    public void run() {
        NotificationHelper.pendingNotifications.clear();
        NotificationManager manager = (NotificationManager) ContextHolder.b.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
