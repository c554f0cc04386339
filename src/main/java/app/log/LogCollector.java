/*
 * Gathers the app's log files into one zip and hands it to the system share sheet. collectLogs
 * shows a loading dialog and then runs on a pool thread. There it flushes xlog, stages color,
 * crash, diagnosis, NGN, extra-path and sys_log files plus a device info.txt in a timestamped
 * folder under files/log_collect_cache, zips that folder into the external info_log directory and
 * deletes the staging copy. It then posts DismissDialogTask, and 100 ms later ZipShareTask, to the
 * main thread. LogFileHelper supplies the date filter and the static lists of NGN archives and
 * extra paths that the staging step reads.
 */
package app.log;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tencent.ioa.R;
import com.tencent.mars.xlog.Log;
import com.tencent.ngn.NGNCore;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.common.DialogUtils;
import app.netutil.CommonUtils;
import app.util2.AppUtil;
import app.util2.DeviceInfo2;
import app.util2.FileUtils;
import text.StringBuilders;
import errors.ErrorLogger;
import framework.BuildInfo;
import framework.FrameworkHost;
import format.LogFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipOutputStream;

/**
 * 日志收集器
 * <p>
 * 负责收集应用的各类日志文件：
 * 1. 普通日志 (color_log)
 * 2. 崩溃日志 (crash_log)
 * 3. 诊断日志 (diagnosis_log)
 * 4. 系统日志 (sys_log)
 * 5. NGN日志
 * 6. 自定义日志路径
 * 
 * 收集完成后会将日志打包并通过分享方式导出
 */
public class LogCollector {
    /**
     * Set by collectLogs and read by DismissDialogTask, so it is only meaningful after collectLogs
     * has run.
     */
    public Dialog progressDialog;
    public Context context;
    /**
     * Gives the background job its context and the five-day name filter used for the color, crash
     * and sys copies.
     */
    public LogFileHelper logFiles;

    /**
     * 构造日志收集器
     * @param context 上下文
     */
    public LogCollector(@NonNull Context context) {
        this.context = context;
        this.logFiles = new LogFileHelper(context);
    }

    /**
     * 分享ZIP文件
     * @param collector 日志收集器实例
     * @param zip 要分享的zip文件
     */
    public static void shareZip(LogCollector collector, File zip) {
        // ACTION_SEND with the content URI in EXTRA_STREAM lets the user pick any app that accepts
        // a zip.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".ShareFileProvider", and it must match a
        // FileProvider declared for this app. FileProvider throws IllegalArgumentException for a
        // file outside its configured paths. ZipShareTask catches exceptions from this method and
        // retries with a copy.
        Uri uri = FileProvider.getUriForFile(collector.context, collector.context.getPackageName() + ".ShareFileProvider", zip);
        intent.setDataAndType(uri, "application/zip");
        // NEW_TASK is added because the stored context may not be an Activity, and starting an
        // activity from a non-Activity context needs it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the chosen receiver temporary read access to the content URI; without it the
        // target app cannot open the zip.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        collector.context.startActivity(intent);
    }

    /**
     * 开始收集日志
     * <p>
     * 在后台线程中执行以下步骤:
     * 1. 收集系统信息和日志文件
     * 2. 打包成zip文件
     * 3. 通过分享功能导出
     */
    public void collectLogs() {
        // The loading dialog is created on the calling thread, so collectLogs must be called from
        // the main thread; it stays open until DismissDialogTask runs.
        progressDialog = DialogUtils.showLoading(context, context.getString(R.string.log_dialog_content));
        ServiceManager.with(context).getService(IThreadPool.class).execute(new Runnable() {
            @Override
            public void run() {
                // 记录开始日志
                LogWrapper.debug("LogInfoCollectDialogPre", "send log");
                LogFileHelper helper = logFiles;

                // 打包NGN日志
                if (LogFileHelper.ngnLogSource != null) {
                    String logArchive = null;
                    try {
                        String archive = NGNCore.getLogArchive();
                        LogWrapper.info("LogInfoCollect", "send log, \u6253\u5305NGN\u65e5\u5fd7: " + archive);
                        logArchive = archive;
                    } catch (Exception e) {
                        ErrorLogger.logError(e, StringBuilders.start("send log, \u6253\u5305NGN\u65e5\u5fd7err: "), "LogInfoCollect");
                    }
                    if (!TextUtils.isEmpty(logArchive)) {
                        try {
                            LogFileHelper.ngnArchives.clear();
                            LogFileHelper.ngnArchives.add(logArchive);
                        } catch (Exception e) {
                        }
                    }
                }
                // Flushes buffered xlog output to disk synchronously so the color_log copies
                // include the latest lines. This is skipped when LogWrapper has no logger. It
                // runs again after the staging folders exist.
                if (LogWrapper.logger != null) {
                    Log.appenderFlushSync(true);
                }

                // 创建临时收集目录
                File cacheDir = new File(helper.context.getFilesDir(), "log_collect_cache");
                // Wiping the cache folder first keeps leftovers from an earlier, interrupted
                // collection out of this zip.
                FileUtils.deleteRecursively(cacheDir);
                cacheDir.mkdirs();
                // The folder name becomes the zip name as well, so each collection's zip carries
                // the package name and the second it started.
                String logInfoName = "log_info_" + helper.context.getPackageName() + "_android_" +
                        CommonUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd-HHmmss");
                File logInfoDir = new File(cacheDir, logInfoName);
                logInfoDir.mkdirs();
                if (LogWrapper.logger != null) {
                    Log.appenderFlushSync(true);
                }

                // 通知其他进程刷新日志
                Context ctx = helper.context;
                if (LogWrapper.logger != null) {
                    Intent intent = new Intent(ctx.getPackageName() + "_ACTION_FLUSH_LOG");
                    intent.setPackage(ctx.getPackageName());
                    // The broadcast is limited to this package, and only receivers holding the
                    // "<package>.FLUSH_LOG" permission get it, so other processes of the app can
                    // flush their own logs.
                    ctx.sendBroadcast(intent, ctx.getPackageName() + ".FLUSH_LOG");
                }
                try {
                    // Waits 3 seconds so receivers of the flush broadcast have time to write
                    // before files are copied; an interrupt only shortens the wait.
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                }

                // 普通日志
                File normalLogDir = new File(logInfoDir, "log");
                normalLogDir.mkdirs();
                // listFiles returns null when the directory is missing or unreadable; the null
                // check turns that case into "nothing to copy".
                File[] normalFiles = new File(helper.context.getFilesDir(), "color_log").listFiles();
                if (normalFiles != null) {
                    for (File file : normalFiles) {
                        // Only files whose names contain one of the last five yyyyMMdd dates are
                        // copied; see isFromRecentDays.
                        if (helper.isFromRecentDays(file)) {
                            FileUtils.copyFileOrDirectory(file, new File(normalLogDir, file.getName()));
                        }
                    }
                }

                // 崩溃日志
                File crashDir = new File(logInfoDir, "crash");
                if (!crashDir.exists()) {
                    crashDir.mkdirs();
                }
                // Crash logs are read from the external files directory rather than internal
                // storage, unlike color_log and diagnosis_log.
                File[] crashFiles = new File(FileUtils.getExternalFilesDirectory(helper.context), "crash_log").listFiles();
                if (crashFiles != null) {
                    for (File file : crashFiles) {
                        if (helper.isFromRecentDays(file)) {
                            FileUtils.copyFileOrDirectory(file, new File(crashDir, file.getName()));
                        }
                    }
                }

                // 设备信息
                String deviceInfo = LogFormatter.appendLabel("", "\n")
                        .append(CommonUtils.formatTimestamp(System.currentTimeMillis())).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nmanufacturer=").append(DeviceInfo2.getManufacturer()).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nbrand=").append(Build.BRAND).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nmodel=").append(DeviceInfo2.getModel()).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nboard=").append(Build.BOARD).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nrom=").append(DeviceInfo2.getRomVersion()).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nos_sdk=").append(Build.VERSION.SDK_INT).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nos_version=").append(Build.VERSION.RELEASE).toString();
                deviceInfo = LogFormatter.appendLabel(deviceInfo, "\nandroid_id=").append(DeviceInfo2.getAndroidId(helper.context)).toString();
                // When no BuildInfo is available, the pkg_version line is left out and info.txt
                // goes straight from android_id to userId.
                BuildInfo buildInfo = FrameworkHost.FrameworkHostHolder.instance.info;
                // The userId label is appended with a null value through ErrorLogger.appendField.
                String info = ErrorLogger.appendField(buildInfo != null
                        ? LogFormatter.appendLabel(deviceInfo, "\npkg_version=").append(buildInfo.getVersionName()).toString()
                        : deviceInfo, "\nuserId=", null);
                FileUtils.writeBytesToFile(new File(logInfoDir, "info.txt"), info.getBytes(), false);

                // NGN日志
                if (LogFileHelper.ngnArchives.size() > 0) {
                    // Each archive path is copied separately, and any exception is swallowed, so
                    // one bad path does not stop the rest. Paths containing "ngn" or "spa" land in
                    // ngn/, and others in thirdparty/.
                    for (int i = 0; i < LogFileHelper.ngnArchives.size(); i++) {
                        try {
                            String path = LogFileHelper.ngnArchives.get(i);
                            LogFileHelper.copyToCategory(new File(path), logInfoDir);
                        } catch (Exception e) {
                        }
                    }
                }

                // 自定义日志路径
                if (LogFileHelper.extraLogPaths.size() > 0) {
                    for (int i = 0; i < LogFileHelper.extraLogPaths.size(); i++) {
                        try {
                            String path = LogFileHelper.extraLogPaths.get(i);
                            File extraFile = new File(path);
                            // A directory is expanded one level. Each child, whether file or
                            // folder, is routed through copyToCategory on its own, so the
                            // directory itself never appears in the zip.
                            if (extraFile.isDirectory()) {
                                File[] children = extraFile.listFiles();
                                if (children != null) {
                                    for (File child : children) {
                                        LogFileHelper.copyToCategory(child, logInfoDir);
                                    }
                                }
                            } else {
                                LogFileHelper.copyToCategory(extraFile, logInfoDir);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // 诊断日志
                File diagnosisDir = new File(logInfoDir, "diagnosis");
                if (!diagnosisDir.exists()) {
                    diagnosisDir.mkdirs();
                }
                // Diagnosis files are copied without the date filter, so the whole diagnosis_log
                // folder is included.
                File[] diagnosisFiles = new File(helper.context.getFilesDir(), "diagnosis_log").listFiles();
                if (diagnosisFiles != null) {
                    for (File file : diagnosisFiles) {
                        FileUtils.copyFileOrDirectory(file, new File(diagnosisDir, file.getName()));
                    }
                }

                // 导出logcat到sys_log目录,只保留最近3天的文件
                try {
                    File sysLogStore = new File(FileUtils.getExternalFilesDirectory(ContextHolder.appContext), "sys_log");
                    if (!sysLogStore.exists()) {
                        sysLogStore.mkdirs();
                    }
                    ArrayList<String> keepDates = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    // Builds the three kept dates for now, now minus 86,400,000 ms and now minus
                    // 172,800,000 ms, all formatted as yyyyMMdd.
                    for (int day = 0; day < 3; day++) {
                        keepDates.add(CommonUtils.formatDate(now - day * 86400000L, "yyyyMMdd"));
                    }
                    File[] storedFiles = sysLogStore.listFiles();
                    if (storedFiles != null) {
                        for (File file : storedFiles) {
                            String name = file.getName();
                            // A stored file counts as expired unless its name contains one of the
                            // three kept dates; names with no date at all are therefore deleted
                            // too.
                            boolean expired = true;
                            for (String date : keepDates) {
                                if (name.contains(date)) {
                                    expired = false;
                                    break;
                                }
                            }
                            if (expired) {
                                FileUtils.deleteRecursively(file);
                            }
                        }
                    }
                    ArrayList<String> dumpCommand = new ArrayList<>();
                    dumpCommand.add("logcat");
                    dumpCommand.add("-d");
                    dumpCommand.add("-v");
                    dumpCommand.add("time");
                    // "logcat -d -v time" dumps the current buffer with timestamps and exits, so
                    // the read loop below ends when the dump finishes.
                    Process process = Runtime.getRuntime().exec(dumpCommand.toArray(new String[dumpCommand.size()]));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    File sysLogFile = new File(sysLogStore.getAbsolutePath(),
                            "log_sys_" + CommonUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd") + ".log");
                    // The file is opened in append mode, so several collections on the same day
                    // add to one log_sys_<date>.log.
                    FileOutputStream sysOut = new FileOutputStream(sysLogFile, true);
                    String lineSeparator = System.getProperty("line.separator");
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sysOut.write(line.getBytes());
                        sysOut.write(lineSeparator.getBytes());
                    }
                    sysOut.close();
                    ArrayList<String> clearCommand = new ArrayList<>();
                    clearCommand.add("logcat");
                    clearCommand.add("-c");
                    // Clearing the buffer after the dump keeps the next collection from appending
                    // the same lines again; the process is started but not waited for.
                    Runtime.getRuntime().exec(clearCommand.toArray(new String[clearCommand.size()]));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // 系统日志
                File sysLogDir = new File(logInfoDir, "sys");
                if (!sysLogDir.exists()) {
                    sysLogDir.mkdirs();
                }
                // Copies from sys_log are filtered to five days, but the pruning above already
                // limits the folder to three dates, so at most three days of logcat output are
                // included.
                File[] sysFiles = new File(FileUtils.getExternalFilesDirectory(helper.context), "sys_log").listFiles();
                if (sysFiles != null) {
                    for (File file : sysFiles) {
                        if (helper.isFromRecentDays(file)) {
                            FileUtils.copyFileOrDirectory(file, new File(sysLogDir, file.getName()));
                        }
                    }
                }

                // 创建zip输出目录
                File appLogInfoDir = new File(FileUtils.getExternalFilesDirectory(helper.context), "info_log");
                // info_log is cleared on each run, so only the newest zip stays in it.
                FileUtils.deleteRecursively(appLogInfoDir);
                appLogInfoDir.mkdirs();
                String logInfoZipName = logInfoName + ".zip";
                File logInfoZip = new File(appLogInfoDir.getAbsolutePath(), logInfoZipName);
                if (logInfoZip.exists()) {
                    logInfoZip.delete();
                }

                // 打包日志
                ZipOutputStream out = null;
                try {
                    logInfoZip.createNewFile();
                    out = new ZipOutputStream(new FileOutputStream(logInfoZip));
                    // The staging folder is added with an empty prefix, so entries in the zip
                    // start at the log_info_ folder name. Exceptions are ignored, so the zip may
                    // be empty or partial; ZipShareTask checks its length before its fallback
                    // copy.
                    FileUtils.addFileToZip(logInfoDir, "", out);
                } catch (Exception e) {
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The staging copy is deleted whether or not zipping succeeded.
                FileUtils.deleteRecursively(logInfoDir);

                // UI线程操作
                AppUtil.runOnMainThread(new DismissDialogTask(LogCollector.this));
                AppUtil.runOnMainThreadDelayed(new ZipShareTask(LogCollector.this, logInfoZip), 100L);
            }
        }, "log-collect", 1);
    }
}
