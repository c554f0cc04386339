/*
 * Removes the update notification with id 123, posted by UpdateFetchTask, each time the app comes
 * to the foreground; background and activity-change events do nothing.
 */
package app.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.temm.updatemodel.service.UpdateService;
import com.tencent.tmf.android.application.ContextHolder;

import app.activity.ActivityCallback;

import errors.ErrorLogger;

import text.StringBuilders;

public class UpdateNotificationCanceller implements ActivityCallback {

    public UpdateNotificationCanceller(UpdateService service) {}

    @Override
    public void onAppForeground(Activity activity) {
        try {
            NotificationManager notificationManager = (NotificationManager) ContextHolder.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(123);
        } catch (Exception e) {
            // Any failure here is logged under the dialog manager's tag and not passed on to the
            // lifecycle caller.
            ErrorLogger.logError(e, StringBuilders.of("清除通知栏, err: "), "UPDATE_DialogManager");
        }
    }

    @Override
    public void onAppBackground(Activity activity) {

    }

    @Override
    public void onActivityChanged(Activity activity) {

    }
}
