/*
 * Implements the update service that decides when a newer app package should be downloaded and
 * then starts that download. setCallback must run first: it configures TMFDownloader, picks a
 * download directory and creates updateHandler, and showUpdateDialog, checkUpdateStrategy and
 * doFetchUpdate all use that handler. Incoming policy goes to showUpdateDialog, which saves it
 * through PrefsUtil and posts a delayed message 2. That message runs checkUpdateStrategy, which
 * reads the policy back through UpdateInfoManager and, when the mode and time window allow, posts
 * message 1. Message 1 runs doFetchUpdate, which queues an UpdateFetchTask on the same handler.
 */
package com.tencent.temm.updatemodel.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.annotation.AutoServices;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.downloader.api.TMFDownloader;
import com.tencent.tmf.downloader.api.config.TMFDownloaderConfig;

import app.activity.ActivityStack;
import app.zennerex.CommonUtils;
import dialog.DialogProxy;
import app.util2.FileUtils;
import framework.FrameworkHost;
import app.log.LogWrapper;
import com.tencent.ioa.R;
import app.update.UpdateFetchTask;
import app.update.UpdateNotificationCanceller;
import download2.DownloadInfo;
import app.update2.DismissClickListener;
import app.update2.PrefsUtil;
import app.update2.UpdateDialogManager;
import app.update2.UpdateDownloadManager;
import app.update2.UpdateInfoManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

@AutoServices(interfaces = IUpdateService.class)
public class UpdateService implements IUpdateService {

    /**
     * Stays null until setCallback runs, so any path that posts to it before then throws a
     * NullPointerException. It runs on the thread-pool looper, so the fetch and strategy work
     * happen off the main thread.
     */
    public Handler updateHandler = null;

    @Override
    public void configure(boolean isRegister, boolean isAuth) {
        // Both parameters are only written to the log; no state changes here.
        LogWrapper.info("UPDATE_UpdateService", "更新设备信息，isRegister：" + isRegister + " isAuth: " + isAuth);
        LogWrapper.info("UPDATE_UpdateInfoManager",
                "setDeviceAuthState() called with: isRegister = [" + isRegister + "], isAuth = [" + isAuth + "]");
    }

    @Override
    public void setListener(IUpdateService.UpdateListener updateListener) {
        // Stores the listener on the shared download manager singleton; dismiss sets it back to
        // null.
        UpdateDownloadManager.DownloadManagerHolder.instance.updateListener = updateListener;
    }

    @Override
    public void checkUpdate() {
        UpdateDialogManager dialogManager = UpdateDialogManager.InstanceHolder.instance;
        // A dialog needs a foreground activity, so with an empty activity stack the method only
        // logs a warning.
        if (ActivityStack.Holder.INSTANCE.getTopActivity() == null) {
            LogWrapper.warn("UPDATE_DialogManager", "showNetworkErrorDialog:网络错误, 异常:当前activity为空");
        } else {
            try {
                // Dismisses any current dialog before building the new one, so the manager holds
                // one dialog at a time.
                dialogManager.dismissDialog();
                // Records the dialog kind on the manager so later code on the manager can tell
                // which dialog is current.
                dialogManager.dialogType = 5;
                (dialogManager.dialog = DialogProxy.SystemDialogFactory.INSTANCE.getDialog()).setCancelable(false)
                        .setTitle(ContextHolder.appContext.getString(R.string.version_update_download_fail))
                        .setMessage(ContextHolder.appContext.getString(R.string.tip_no_network))
                        .setPositiveText(ContextHolder.appContext.getString(R.string.update_ok))
                        .setOnShowListener(new DismissClickListener(dialogManager)).create();
                // The chain builds a non-cancellable "download failed / no network" dialog whose
                // show listener is a DismissClickListener bound to the manager.
                LogWrapper.info("UPDATE_DialogManager", "showNetworkErrorDialog:网络错误");
            } catch (Exception e) {
                // Any exception while building the dialog is logged and swallowed, so callers
                // never see a failure from this method.
                LogWrapper.warn("UPDATE_DialogManager", "showNetworkErrorDialog:网络错误, 异常:" + e.getMessage());
            }
        }
    }

    @Override
    public int getState() {
        // Computes the package's download status from the stored update info, acts on that status,
        // and returns it unchanged to the caller.
        final DownloadInfo downloadInfo = UpdateInfoManager.UpdateInfoManagerHolder.instance.loadUpdateInfo();
        UpdateDownloadManager downloadManager = UpdateDownloadManager.DownloadManagerHolder.instance;
        int status = CommonUtils.getDownloadAppStatus(downloadInfo);
        // 1:未下载 2:正在下载 3:已下载 6:等待下载
        switch (status) {
            case 1:
                LogWrapper.info("UPDATE_UpdateService", "downloadNewVersionApp:"
                        + "安装包未下载，开始下载: " + downloadInfo.getFileName());
                // Hands the URL pairs and target file name to the download manager before
                // startNextDownload, which reads them from its fields.
                LinkedList<Pair<String, String>> urlPairs = downloadInfo.getUrlPairs();
                String fileName = downloadInfo.getFileName();
                downloadManager.downloadList = urlPairs;
                downloadManager.apkFileName = fileName;
                downloadManager.startNextDownload();
                break;
            case 2:
                // For the in-progress (2) and queued (6) states only a toast is shown, so calling
                // this again never starts a second download.
                Toast.makeText(ContextHolder.appContext, ContextHolder.appContext.getString(R.string.state_download_ing), Toast.LENGTH_SHORT).show();
                LogWrapper.info("UPDATE_UpdateService", "downloadNewVersionApp:" + "安装包正在下载");
                break;
            case 6:
                Toast.makeText(ContextHolder.appContext, ContextHolder.appContext.getString(R.string.state_waiting_download), Toast.LENGTH_SHORT).show();
                LogWrapper.info("UPDATE_UpdateService", "downloadNewVersionApp:" + "正在等待下载");
                break;
            case 3:
                // Status 3 only logs the saved path here; any other status falls through to
                // default and does nothing.
                LogWrapper.info("UPDATE_UpdateService",
                        "downloadNewVersionApp: " + "安装包已下载, apk路径：" + downloadInfo.savePath);
                break;
            default:
                break;
        }
        return status;
    }

    @Override
    public void init(Context context) {
        // Reads the saved local package path and passes it, with a flag of 0, to the download
        // manager's installApp.
        final String savedLocalPath = PrefsUtil.getString("key_update_app_apk_local");
        UpdateDownloadManager.DownloadManagerHolder.instance.installApp(savedLocalPath, context, 0);
    }

    @Override
    public String getVersionName() {
        // Every path through this method returns the empty string. Its real effect is a forced
        // re-download.
        String path = "";
        UpdateInfoManager manager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
        if (!manager.needsUpdate()) {
            LogWrapper.info("UPDATE_UpdateService", "重试下载：当前无更新");
            return path;
        }

        // With no network it shows a toast and returns before deleting anything, so the cached
        // package survives a retry made while offline.
        if (!app.netutil.CommonUtils.isNetworkConnected()) {
            LogWrapper.info("UPDATE_UpdateService", "重试下载：当前无网络");
            Context context = ContextHolder.appContext;
            String str = context.getString(R.string.tip_no_network);
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            return path;
        }

        // Deletes the cached package first, so that getState sees the package as not downloaded
        // and starts a fresh download instead of reporting status 3.
        DownloadInfo info = manager.loadUpdateInfo();
        path = info.savePath;
        //删除缓存的安装包
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            FileUtils.deleteRecursively(file);
            LogWrapper.info("UPDATE_UpdateService", "重试下载：删除缓存的安装包：" + path);
        }

        LogWrapper.info("UPDATE_UpdateService", "重试下载：开始重新下载");
        //重新去下载
        getState();

        return "";
    }

    @Override
    public int getVersionCode() {
        UpdateInfoManager manager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
        DownloadInfo info = manager.loadUpdateInfo();
        // Returns the download status code (see getState) rather than computing anything new.
        return CommonUtils.getDownloadAppStatus(info);
    }

    @Override
    public boolean isForceUpdate() {
        // Returns whether UpdateInfoManager reports a pending update.
        return UpdateInfoManager.UpdateInfoManagerHolder.instance.needsUpdate();
    }

    @Override
    public void setCallback(IUpdateService.UpdateCallback callbackParam) {
        // 模块初始化
        final TMFDownloaderConfig.Builder builder = new TMFDownloaderConfig.Builder(ContextHolder.appContext)
                .configConnectTimeout(10000)
                .configDebugMode(FrameworkHost.FrameworkHostHolder.instance.info.isDebug())
                .configReadTimeout(10000).configDownloadTaskSize(1)
                .configRetryTimes(1);

        String downloadDir;
        Context context = ContextHolder.appContext;
        // External app storage is used only when it is mounted and WRITE_EXTERNAL_STORAGE is
        // granted; a result of 0 is PackageManager.PERMISSION_GRANTED. Otherwise it falls back to
        // files/update_dir in internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == 0) {
            downloadDir = context.getExternalFilesDir("update_dir").getAbsolutePath();
        } else {
            downloadDir = context.getFilesDir().getAbsolutePath() + File.separator + "update_dir";
        }
        File file = new File(downloadDir);
        // Creates the directory tree up front so the downloader has a target; the result of mkdirs
        // is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        final TMFDownloaderConfig config = builder.configFileDownloadDir(downloadDir).build();
        TMFDownloader.init(config);

        IThreadPool threadPool = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class);
        // Message 1 starts a fetch and message 2 re-evaluates the saved policy. Each handler first
        // removes other pending messages of the same kind, so a burst of posts collapses into a
        // single run.
        updateHandler = new Handler(threadPool.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    removeMessages(1);
                    LogWrapper.info("UPDATE_UpdateService", "task handler 开始去下载apk");
                    UpdateService.this.doFetchUpdate("handler 里去下载");
                } else if (msg.what == 2) {
                    removeMessages(2);
                    // msg.obj carries the source tag set by showUpdateDialog; String.valueOf turns
                    // a missing object into the text "null".
                    UpdateService.this.checkUpdateStrategy(String.valueOf(msg.obj));
                }
            }
        };

        LogWrapper.info("UPDATE_UpdateService", "fetchUpdate: 初始化");

        ((FrameworkApplication) ContextHolder.application).regAppStateListener(new UpdateNotificationCanceller(this));
    }

    @Override
    public String getChannel() {
        UpdateInfoManager manager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
        // Returns the target version only while an update is pending, and the empty string
        // otherwise.
        if (!manager.needsUpdate()) {
            return "";
        }
        return manager.getTargetVersion();
    }

    @Override
    public void setChannel(String channel) {
        final String channelStr = channel;
        // The dialog has to be shown on the UI thread, so the call is posted to the main looper;
        // the value passed in is forwarded as the dialog's argument.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.InstanceHolder.instance.showUpdateDialog(channelStr);
            }
        });
    }

    @Override
    public void showUpdateDialog(String deprecatedExternalUrl, String deprecatedExternalFileMD5,
            String deprecatedInternalUrl, String deprecatedInternalFileMd5, String deprecatedAppVersion,
            int upgradeSwitchStatusInt, String pushPolicyStr, int updateTimeTypeInt, int upgradeDay,
            int upgradeStartHour, int upgradeEndHour, int upgradeStartMinute, int upgradeEndMinute,
            int fileUrlFlag, boolean useDirectDownload, String newApk6783MD5, String newApk6783DownloadUrl,
            String newApk6783Version, boolean externalLoadFlag) {
        // 构建调试日志
        final StringBuilder logBuilder = new StringBuilder();
        // Logs every field of the incoming policy in one line before any decision is made.
        logBuilder.append("更新下载信息, 6621.105 = [")
                .append("外网地址: ").append(deprecatedExternalUrl)
                .append(" 内网地址: ").append(deprecatedInternalUrl)
                .append(" 待升级版本: ").append(deprecatedAppVersion)
                .append(" 升级开关状态: ").append(upgradeSwitchStatusInt)
                .append(" updateType: ").append(pushPolicyStr)
                .append(" timeType: ").append(updateTimeTypeInt)
                .append(" day: ").append(upgradeDay)
                .append(" hourStart: ").append(upgradeStartHour)
                .append(" hourEnd: ").append(upgradeEndHour)
                .append(" minute:  minuteEnd: ").append(upgradeEndMinute)
                .append(" 使用外网和内网地址的标识: ").append(fileUrlFlag)
                .append("], 6783 = [")
                .append("使用6783协议: ").append(useDirectDownload)
                .append(" grayFileMd5: ").append(newApk6783MD5)
                .append(" grayFileUrl: ").append(newApk6783DownloadUrl)
                .append(" grayVersion: ").append(newApk6783Version)
                .append(" isGrayVersion: ").append(externalLoadFlag)
                .append("]");
        LogWrapper.info("UPDATE_UpdateService", logBuilder.toString());

        UpdateInfoManager manager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
        // useDirectDownload chooses which version field is the target. For example, true with
        // newApk6783Version "2.1" makes "2.1" the target whatever deprecatedAppVersion says.
        final String grayVersion = useDirectDownload ? newApk6783Version : deprecatedAppVersion;
        final String curVersion = FrameworkHost.FrameworkHostHolder.instance.info.getVersionName();
        // A switch value of 0, or a target that is not newer than the running version, wipes the
        // stored update info and cancels any pending fetch (message 1), then returns without
        // saving the new policy.
        if (upgradeSwitchStatusInt == 0 || !manager.isCloudVersionNewer(curVersion, grayVersion)) {
            // 本地升级开关为关，无需升级；版本不是云上最新，不准升级
            manager.clearVersionUpdateInfo();
            updateHandler.removeMessages(1);
            String tip = "不需要更新版本，当前版本: " + curVersion + ", 待升级版本: "
                    + grayVersion + ", 升级开关状态: " + upgradeSwitchStatusInt;
            LogWrapper.info("UPDATE_UpdateService", tip);
            return;
        }

        final String oldVersion = PrefsUtil.getString("key_update_app_new_version");
        boolean shouldNewPkg = false;
        boolean needShowDialog = manager.shouldShowUpdateDialog();

        // 正在下载的版本不一样，就需要重新下载
        if (needShowDialog || !TextUtils.equals(oldVersion, grayVersion)) {
            shouldNewPkg = true;
        }

        // A changed target version makes the downloaded package stale. It is deleted, its saved
        // path is cleared so init will not install it, and the user's cancel time is reset to 0 so
        // the new version is offered again.
        if (!TextUtils.equals(oldVersion, grayVersion)) {
            // 版本号变化，删除老升级包
            String oldApkPath = PrefsUtil.getString("key_update_app_apk_local");
            if (!TextUtils.isEmpty(oldApkPath)) {
                File oldApk = new File(oldApkPath);
                if (oldApk.exists()) {
                    LogWrapper.info("UPDATE_UpdateDownloadManager",
                            "收到新升级包，且版本号与与之前升级包版本号不一致，删除老升级包，result=" + oldApk.delete());
                }
                PrefsUtil.putString("key_update_app_apk_local", "");
            }
            // 清理老的取消升级时间
            manager.saveUserCancelTime(0L);
        }

        LogWrapper.info("UPDATE_UpdateService", "需要检测升级吗？ " + shouldNewPkg + ", 上一次需要升级版本: "
                + oldVersion + ", 待升级版本: " + grayVersion + ", 是否需要弹升级框？" + needShowDialog);

        // All fields are saved before message 2 is sent, because checkUpdateStrategy reads them
        // back through UpdateInfoManager rather than taking them as parameters.
        PrefsUtil.putBoolean("key_update_app_need", true);
        PrefsUtil.putString("key_update_app_new_version", grayVersion);
        PrefsUtil.putString("key_u_a_i_u", deprecatedInternalUrl);
        PrefsUtil.putString("key_u_a_i_u_f_m", deprecatedInternalFileMd5);
        PrefsUtil.putBoolean("KEY_need_unzip_complete_download", true);
        PrefsUtil.putString("key_u_a_e_u", deprecatedExternalUrl);
        PrefsUtil.putString("key_u_a_e_u_f_m", deprecatedExternalFileMD5);
        PrefsUtil.putInt("key_d_u_u_f", fileUrlFlag);

        PrefsUtil.putBoolean("key_use_6783", useDirectDownload);
        PrefsUtil.putString("key_6783_app_md5", newApk6783MD5);
        PrefsUtil.putString("key_6783_app_download_url", newApk6783DownloadUrl);
        PrefsUtil.putString("key_6783_app_version", newApk6783Version);
        PrefsUtil.putBoolean("key_6783_app_is_gray_version", externalLoadFlag);

        // 存储定时升级信息：升级开关状态，推送策略，升级类型，升级日，开始升级小时，结束升级小时，升级开始分钟，结束升级分钟
        PrefsUtil.putInt("KEY_UPDATE_MOdifySwitch", upgradeSwitchStatusInt);
        PrefsUtil.putString("KEY_UPDATE_TYPE", pushPolicyStr);
        PrefsUtil.putInt("KEY_UPDATE_TIME_TYPE", updateTimeTypeInt);
        PrefsUtil.putInt("KEY_UPDATE_DAY", upgradeDay);
        PrefsUtil.putInt("KEY_UPDATE_HOUR", upgradeStartHour);
        PrefsUtil.putInt("KEY_UPDATE_HOUR_END", upgradeEndHour);
        PrefsUtil.putInt("KEY_UPDATE_MINUTE", upgradeStartMinute);
        PrefsUtil.putInt("KEY_UPDATE_MINUTEEND", upgradeEndMinute);

        if (shouldNewPkg) {
            LogWrapper.info("UPDATE_UpdateService", "收到升级策略，检测是否升级应用");
            // Removing any queued message 2 first means only the newest policy is evaluated. The
            // 11-second delay gives the saved values time to settle before the check runs.
            updateHandler.removeMessages(2);
            updateHandler.sendMessageDelayed(updateHandler.obtainMessage(2, "收到升级策略"), 11000L);
        }
    }

    @Override
    public void dismiss() {
        UpdateDownloadManager downloadManager = UpdateDownloadManager.DownloadManagerHolder.instance;
        LogWrapper.info("UPDATE_UpdateDownloadManager", "onDestroy");
        // Clearing the listener and cancelling every downloader task stops progress callbacks;
        // pending handler messages are left in the queue.
        downloadManager.updateListener = null;
        TMFDownloader.get().cancelAll();
    }

    private void doFetchUpdate(String task) {
        // Checks again at run time, because the update may have been cleared between posting
        // message 1 and handling it.
        if (!UpdateInfoManager.UpdateInfoManagerHolder.instance.needsUpdate()) {
            LogWrapper.info("UPDATE_UpdateService", task + ", doFetchUpdate: 不需要更新");
            return;
        }

        final UpdateFetchTask updateFetchTask = new UpdateFetchTask(this, task);
        // 检测并下载文件
        LogWrapper.info("UPDATE_UpdateService", task + ", " + "doFetchUpdate: 开始检测是否拉取");
        // The fetch task runs on updateHandler's looper after 10 ms instead of running inline in
        // handleMessage.
        updateHandler.postDelayed(updateFetchTask, 10L);
    }

    private void checkUpdateStrategy(String sourceTag) {
        UpdateInfoManager manager = UpdateInfoManager.UpdateInfoManagerHolder.instance;

        // If no update is pending, any leftover update info is cleared and pending fetches are
        // cancelled, so a stale message 1 cannot start a download.
        if (!manager.needsUpdate()) {
            // 本地升级开关为关，无需升级
            manager.clearVersionUpdateInfo();
            updateHandler.removeMessages(1);
            String tip = sourceTag + ", " + "本地升级开关为关，无需升级";
            LogWrapper.info("UPDATE_UpdateService", tip);
            return;
        }

        // 更新模式
        final DownloadInfo downloadInfo = manager.loadUpdateInfo();
        // A policy without a download URL is treated the same as no update and cleared.
        if (!downloadInfo.hasUrl()) {
            manager.clearVersionUpdateInfo();
            updateHandler.removeMessages(1);
            String tip = sourceTag + ", " + "下载链接为空，无需升级";
            LogWrapper.info("UPDATE_UpdateService", tip);
            return;
        }

        // 1自动升级 2定时升级
        if (TextUtils.equals(downloadInfo.updateType, "1")) {
            // 自动升级
            LogWrapper.info("UPDATE_UpdateService", sourceTag + ", " + "自动升级");
            // In automatic mode only statuses 1 and 3 post a fetch; 2 and 6 (already downloading
            // or queued) do nothing.
            int status = CommonUtils.getDownloadAppStatus(downloadInfo);
            LogWrapper.info("UPDATE_UpdateService", sourceTag + ", " + "应用安装包状态(1:未下载,3:已下载): " + status);
            if (status == 1) {
                // APP未下载，随机延迟后去下载
                final int second = new Random().nextInt(120000);
                String tip = sourceTag + ", " + "自动升级, 要等" + second / 1000 + "s时间就去下载APK";
                LogWrapper.info("UPDATE_UpdateService", tip);

                updateHandler.sendEmptyMessageDelayed(1, second);
            } else if (status == 3) {
                // APP已下载 可直接安装
                String tip = sourceTag + ", " + "自动升级, 安装包已经下载完了";
                LogWrapper.info("UPDATE_UpdateService", tip);
                // An already-downloaded package still goes through message 1, so doFetchUpdate
                // stays the single entry point for the install or fetch step.
                updateHandler.sendEmptyMessageDelayed(1, 10L);
            }
        } else if (TextUtils.equals(downloadInfo.updateType, "2")) {
            // 定时升级，周期：1每天 2每周 3每月
            if (downloadInfo.timeType == 1) {
                // 每天
                if (downloadInfo.isInTimeWindow()) {
                    String tip = sourceTag + ", " + "定时升级，周期为每天，现在满足下载时间";
                    LogWrapper.info("UPDATE_UpdateService", tip);
                    updateHandler.sendEmptyMessageDelayed(1, 10L);
                } else {
                    String tip = sourceTag + ", " + "定时升级，周期为每天，现在不满足下载时间";
                    LogWrapper.info("UPDATE_UpdateService", tip);
                }
            } else if (downloadInfo.timeType == 2) {
                // 每周
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // Calendar numbers Sunday as 1, while upgradeDay uses 0 for Sunday, hence the +1.
                // For example, upgradeDay 3 matches week 4 (Wednesday).
                int week = cal.get(Calendar.DAY_OF_WEEK); // 周日是第一天
                LogWrapper.info("UPDATE_UpdateService", sourceTag + ", 今天星期的第" + week + "天");

                if (week == (downloadInfo.upgradeDay + 1)) {
                    // 天数满足，再检查时间段
                    if (downloadInfo.isInTimeWindow()) {
                        String tip = sourceTag + ", 定时升级，每周星期" + downloadInfo.upgradeDay + "天数满足，（如果是0，代表星期天），但是现在满足下载时间";
                        LogWrapper.info("UPDATE_UpdateService", tip);
                        updateHandler.sendEmptyMessageDelayed(1, 10L);
                    } else {
                        String tip = sourceTag + ", 定时升级，每周星期" + downloadInfo.upgradeDay + "天数满足，（如果是0，代表星期天），但是现在不满足下载时间";
                        LogWrapper.info("UPDATE_UpdateService", tip);
                    }
                } else {
                    String tip = sourceTag + ", 定时升级，每周星期" + downloadInfo.upgradeDay + "天，（如果是0，代表星期天），现在天数不满足下载时间";
                    LogWrapper.info("UPDATE_UpdateService", tip);
                }
            } else if (downloadInfo.timeType == 3) {
                // 每个月
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // The day of the month is compared directly, with both sides 1-based. For example,
                // upgradeDay 15 matches only on the 15th, and a value of 31 never matches in a
                // 30-day month.
                if (day == downloadInfo.upgradeDay) {
                    // 天数满足，再检查时间段
                    if (downloadInfo.isInTimeWindow()) {
                        String tip = sourceTag + ", " + "定时升级，每月第" + downloadInfo.upgradeDay + "天，天数满足，但是现在满足下载时间";
                        LogWrapper.info("UPDATE_UpdateService", tip);
                        // Outside the day or time window nothing is scheduled here. The next
                        // message 2 triggers the next check.
                        updateHandler.sendEmptyMessageDelayed(1, 10L);
                    } else {
                        String tip = sourceTag + ", " + "定时升级，每月第" + downloadInfo.upgradeDay + "天，天数满足，但是现在不满足下载时间";
                        LogWrapper.info("UPDATE_UpdateService", tip);
                    }
                } else {
                    String tip = sourceTag + ", " + "定时升级，每月第" + downloadInfo.upgradeDay + "天，现在天数不满足下载时间";
                    LogWrapper.info("UPDATE_UpdateService", tip);
                }
            }
        }
    }
}
