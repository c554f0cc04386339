/*
 * Mutable holder for one notification post; NotificationPoster reads every field and may fill in
 * context and smallIcon itself.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;

public class NotificationParams {
    public Context context;
    public String channelId;
    public int notificationId;
    public int smallIcon;
    public String title;
    public String text;
    public PendingIntent contentIntent;
    public int priority;
}
