/*
 * Runs one pass of the update check. If an update is needed and its info has a URL, it posts an
 * update notification, unless the showing flag is set and the last one was posted under 20 seconds
 * ago. It then starts downloading the package when on Wi‑Fi, or opens the update dialog when the
 * package is already downloaded. The last notification time lives in shared preferences and the
 * showing flag in a static field of UpdateDialogManager, so other update code sees both.
 * Notification id 123 is the one UpdateNotificationCanceller clears.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.tencent.temm.updatemodel.service.UpdateService;
import com.tencent.tmf.android.application.ContextHolder;

import debug.DebugLogger2;

import app.zennerex.CommonUtils;
import app.log.LogWrapper;
import app.packages.NetworkConfig;
import com.tencent.ioa.R;
import app.update2.UpdateDialogManager;
import app.update2.PrefsUtil;
import app.update2.UpdateDownloadManager;
import app.update2.UpdateInfoManager;
import download2.DownloadInfo;

import text.StringBuilders;

import java.util.LinkedList;

public class UpdateFetchTask implements Runnable {

    /**
     * Prefix put in front of each log message this task writes.
     */
    public final String tag;

    public UpdateFetchTask(UpdateService service, String str) {
        tag = str;
    }

    @Override
    public void run() {
        UpdateInfoManager updateInfoManager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
        // When no update is needed nothing is shown or downloaded.
        if (!updateInfoManager.needsUpdate()) {
            DebugLogger2.log(new StringBuilder(), tag, ", doFetchUpdate: 不需要更新", "UPDATE_UpdateService");
            return;
        }
        DownloadInfo downloadInfo = updateInfoManager.loadUpdateInfo();
        // Without a URL there is nothing to notify about or download, so the task ends here.
        if (!downloadInfo.hasUrl()) {
            return;
        }
        UpdateDialogManager dialogManager = UpdateDialogManager.InstanceHolder.instance;
        long showDuration = 20000;
        // With no stored time the value is -1, so now minus it is far above 20000 and the first
        // run always notifies.
        long lastShowTime = Long.valueOf(PrefsUtil.prefs.getLong("KEY_SHOW_NOTIFICATION_TIME", -1L));
        long now = System.currentTimeMillis();
        // Both conditions must hold to skip: with the flag true and the last notice 15000 ms ago
        // this logs 15s and posts nothing; at 25000 ms, or with the flag false, it notifies again.
        if (UpdateDialogManager.dialogShowing && now - lastShowTime < showDuration) {
            long interval = now - lastShowTime;
            LogWrapper.info("UPDATE_DialogManager", StringBuilders.of("小于20秒的话，不会弹通知栏提醒（距离上次展示").append(interval / 1000L).append("s").toString());
        } else {
            // Flag and time are written before building the notification, so they change even when
            // no launch intent exists and nothing is posted; commit writes synchronously.
            UpdateDialogManager.dialogShowing = true;
            LogWrapper.info("UPDATE_DialogManager", StringBuilders.of("弹通知栏提醒（距离上次展示").append((now - lastShowTime) / 1000L).append("s)").toString());
            PrefsUtil.prefs.edit().putLong("KEY_SHOW_NOTIFICATION_TIME", now).commit();
            NotificationManager notificationManager = (NotificationManager) ContextHolder.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            String title = ContextHolder.appContext.getString(R.string.update_nt_title);
            String content = ContextHolder.appContext.getString(R.string.update_nt_desc);
            Intent launchIntent = ContextHolder.appContext.getPackageManager().getLaunchIntentForPackage(ContextHolder.appContext.getPackageName());
            // With no launch intent for this package no notification is built.
            if (launchIntent != null) {
                Bundle bundle = new Bundle();
                launchIntent.putExtras(bundle);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras; targets from Android S on need it immutable.
                PendingIntent activity = PendingIntent.getActivity(ContextHolder.appContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // From Android O a notification needs a channel; creating an existing channel
                // again leaves it as is, so this runs on every pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String id = ContextHolder.appContext.getPackageName() + ".setting";
                    String name = ContextHolder.appContext.getString(R.string.update_notification);
                    notificationManager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextHolder.appContext, id);
                    builder.setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.drawable.ioa_small_icon)
                            .setAutoCancel(true);
                    builder.setContentIntent(activity);
                    // The fixed id 123 replaces an earlier update notice instead of stacking a new
                    // one.
                    notificationManager.notify(123, builder.build());
                } else {
                    Notification.Builder builder = new Notification.Builder(ContextHolder.appContext);
                    builder.setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.drawable.ioa_small_icon)
                            .setAutoCancel(true);
                    builder.setContentIntent(activity);
                    notificationManager.notify(123, builder.build());
                }
            }
        }

        // Logged on every path past the URL check, even when the notification was skipped.
        LogWrapper.info("UPDATE_UpdateService", tag + ", doFetchUpdate: 展示更新通知栏");

        // Per the log text, 1 means not downloaded and 3 downloaded; any other value leads to no
        // further action.
        int downloadAppStatus = CommonUtils.getDownloadAppStatus(downloadInfo);
        LogWrapper.info("UPDATE_UpdateService", tag + ", doFetchUpdate: 应用安装包状态(1:未下载,3:已下载): " + downloadAppStatus);
        if (downloadAppStatus == 1) { // 应用安装包未下载
            // Network type 1 is treated as Wi‑Fi; on any other type the download is not started
            // automatically.
            if (NetworkConfig.InstanceHolder.instance.networkType != 1) {
                DebugLogger2.log(new StringBuilder(), tag, ", doFetchUpdate: 非wifi，不自动下载安装包", "UPDATE_UpdateService");
            } else {
                DebugLogger2.log(new StringBuilder(), tag, ", doFetchUpdate: 开始下载安装包", "UPDATE_UpdateService");
                UpdateDownloadManager downloadManager = UpdateDownloadManager.DownloadManagerHolder.instance;

                LinkedList<Pair<String, String>> urlPairs = downloadInfo.getUrlPairs();
                String fileName = downloadInfo.getFileName();

                // The manager is a shared singleton, so these assignments replace whatever list
                // and file name an earlier pass left there.
                downloadManager.downloadList = urlPairs;
                downloadManager.apkFileName = fileName;
                downloadManager.startNextDownload();
            }
            // 应用安装包已下载
        } else if (downloadAppStatus == 3) {
            // An already downloaded package skips the download step and goes straight to the
            // update dialog.
            dialogManager.showUpdateDialog("已经下载完成，调起立即更新");
        }
    }
}
