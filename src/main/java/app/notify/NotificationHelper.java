/*
 * Static helpers around the system notification service, plus the shared pendingNotifications map
 * that NotificationPoster, NotificationClearer and cancelNotification update as notifications are
 * posted, replaced and cancelled.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.HashMap;

import app.util2.AppUtil;

/**
 * 通知栏管理工具类
 */
public class NotificationHelper {

    /**
     * Maps a notification id to its channel id and priority. NotificationPoster reads and writes
     * it, cancelNotification removes single entries, and NotificationClearer empties it.
     */
    public static HashMap<Integer, Pair<String,Integer>> pendingNotifications = new HashMap<>();

    /**
     * 停止通知
     */
    public static void cancelNotification(final int nid){
        // Both the map removal and the cancel are handed to AppUtil.runOnMainThread, so they may
        // not have happened yet when this method returns.
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                pendingNotifications.remove(nid);
                NotificationManager manager = (NotificationManager) ContextHolder.b.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(nid);
            }
        });
    }

    /**
     * 创建通知渠道
     */
    public static void createChannel(Context context, String channelId, String channelName, int importance, boolean hasSound){
        // Below Android O there is no channel object, so the call does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel nc = new NotificationChannel(channelId,channelName,importance);
            if(!hasSound){
                // Clearing the channel sound lets channels with hasSound set to false post without
                // a tone.
                nc.setSound(null,null);
            }
            manager.createNotificationChannel(nc);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isChannelEnabled(Context context, String channelId){
    	NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	NotificationChannel nc = manager.getNotificationChannel(channelId);
    	// Returns false both for a channel that was never created and for one set to
    	// IMPORTANCE_NONE.
    	return (nc != null && nc.getImportance() != NotificationManager.IMPORTANCE_NONE);
    }

    /**
     * 检查notifications权限
     */
    public static boolean areNotificationsEnabled2(Context context){
        // Checks the app-level switch only; a single disabled channel does not change this result.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }
}
