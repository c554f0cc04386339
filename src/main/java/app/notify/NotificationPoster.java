/*
 * Posts one notification described by a NotificationParams, using
 * NotificationHelper.pendingNotifications to decide how it interacts with notifications already
 * shown. Nothing is posted when app notifications are off or, on O and later, when the channel is
 * missing or disabled. With pending entries, it drops entries that are no longer active and yields
 * to a still-showing entry of the same channel with higher priority. Otherwise it cancels
 * same-channel entries with other ids and posts silently. With no pending entries, it schedules
 * NotificationClearer on the main thread, records the new entry and posts.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.HashMap;
import java.util.Set;

import app.util2.AppUtil;
import commonres.DrawableRes2;

/**
 * 通知栏展示
 */
public class NotificationPoster implements Runnable {
    /**
     * Changed in place by run: a null context and a non-positive smallIcon are replaced before
     * posting.
     */
    public final NotificationParams params;

    public NotificationPoster(NotificationParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        // A null params makes run do nothing.
        if(this.params != null){
            if(this.params.context == null){
                this.params.context = ContextHolder.b;
            }

            final Context context = this.params.context;
            // When the app-level switch is off, nothing is posted and the pending map is left as
            // it is.
            boolean notiRe = NotificationHelper.areNotificationsEnabled2(context);
            if(notiRe){
                //检查渠道是否打开/关闭
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // The channel check runs only on O and later, because isChannelEnabled
                    // requires API O.
                    if(!NotificationHelper.isChannelEnabled(context, this.params.channelId)){
                        return;
                    }
                }

                if(this.params.smallIcon <= 0){
                    // Any icon id of 0 or below counts as unset and gets the default small icon.
                    this.params.smallIcon = DrawableRes2.ic_notification_small;
                }

                //同渠道旧通知被替换时静音发送
                boolean needChangeSilent = false;
                HashMap<Integer,Pair<String,Integer>> map = NotificationHelper.pendingNotifications;
                if(map.size() > 0){
                    // The loop iterates over a shallow copy, so entries can be removed from the
                    // live map during the loop without a ConcurrentModificationException.
                    HashMap<Integer,Pair<String,Integer>> backup = (HashMap<Integer, Pair<String, Integer>>) map.clone();
                    Set<Integer> keys = backup.keySet();
                    boolean highPriorityShowed = false;
                    for(int nid : keys){
                        Pair<String,Integer> pair = backup.get(nid);

                        //找到当前还显示的推送
                        boolean showed = false;
                        // Active notifications are fetched again for each pending id. An id counts
                        // as showing only if a current status bar entry has the same id.
                        StatusBarNotification[] bars = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
                        if(bars != null && bars.length != 0){
                            for(StatusBarNotification item : bars){
                                if(item.getId() == nid){
                                    showed = true;
                                    break;
                                }
                            }
                        }

                        if(showed){
                            // Only entries on the same channel affect the new post; showing
                            // entries of other channels are kept and ignored.
                            if(TextUtils.equals((String) pair.first,this.params.channelId)){
                                // Example: a showing entry with priority 2 blocks a new post with
                                // priority 1, so nothing is posted. A new post with priority 2 or
                                // 3 wins instead.
                                if(((Integer) pair.second > this.params.priority)){
                                    highPriorityShowed = true;
                                    // The loop keeps going, so stale entries with later ids are
                                    // still removed before the early return below.
                                    continue;
                                } else {
                                    // An entry with the same id is not cancelled, because notify
                                    // below replaces it in place. A different id is cancelled, and
                                    // the new post is made silent.
                                    if(nid != this.params.notificationId){
                                        needChangeSilent = true;
                                        NotificationHelper.cancelNotification(nid);
                                    }
                                }
                            }
                        } else {
                            // An entry whose notification is no longer active is dropped from the
                            // map.
                            NotificationHelper.pendingNotifications.remove(nid);
                        }
                    }

                    // The new notification is neither recorded nor posted while a higher-priority
                    // one of its channel is showing.
                    if(highPriorityShowed){
                        return;
                    }
                    // Recorded before posting; putting an id that is already present overwrites
                    // its channel and priority.
                    NotificationHelper.pendingNotifications.put(this.params.notificationId, new Pair<String, Integer>(this.params.channelId, this.params.priority));


                    // Through setAutoCancel, tapping fires contentIntent and removes the
                    // notification. Its map entry is dropped on a later run, when it is found to
                    // be inactive.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, this.params.channelId)
                            .setContentTitle(this.params.title)
                            .setContentText(this.params.text)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(this.params.smallIcon)
                            .setContentIntent(this.params.contentIntent)
                            .setAutoCancel(true);

                    if(needChangeSilent){
                        // Replacing an older same-channel notification posts with no sound and no
                        // vibration.
                        builder.setSound(null).setVibrate(null);
                    } else {
                        // Otherwise setOnlyAlertOnce keeps a re-post with the same id from
                        // alerting again.
                        builder.setOnlyAlertOnce(true);
                    }

                    //发送通知
                    Notification n = builder.build();
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // notify with an id that is already showing updates that notification instead
                    // of adding a second one.
                    manager.notify(this.params.notificationId, n);
                } else {
                    //执行清除
                    AppUtil.runOnMainThread(new NotificationClearer());

                    // Reached only when the map was empty. The entry is recorded right after the
                    // clearer is handed to the main thread.
                    NotificationHelper.pendingNotifications.put(this.params.notificationId, new Pair<String, Integer>(this.params.channelId, this.params.priority));
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, this.params.channelId)
                            .setContentTitle(this.params.title)
                            .setContentText(this.params.text)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(this.params.smallIcon)
                            .setContentIntent(this.params.contentIntent)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true);

                    Notification n = builder.build();
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // This branch always posts with setOnlyAlertOnce and never uses the silent
                    // replacement settings.
                    manager.notify(this.params.notificationId, n);
                }
            }
        }
    }
}
