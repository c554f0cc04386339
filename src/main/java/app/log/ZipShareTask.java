/*
 * Main-thread task that shares the finished zip. If the first share attempt throws, a new thread
 * copies the zip into an "sdcard/ioa" folder and shares that copy. If that also fails, it posts a
 * dialog showing the path and size of whichever zip exists.
 */
package app.log;

import app.common.CommonDialog;
import app.util2.AppUtil;
import app.util2.FileUtils;
import errors.ErrorLogger;
import com.tencent.ioa.R;
import format.LogFormatter;

import java.io.File;

/**
 * ZIP文件分享任务
 * <p>
 * 触发日志zip文件的分享,失败时复制到外部存储后重试
 */
public class ZipShareTask implements Runnable {
    public final LogCollector collector;
    /**
     * The zip inside external info_log, as built by LogCollector; it may be empty if zipping
     * failed.
     */
    public final File zipFile;

    public ZipShareTask(LogCollector collector, File zip) {
        this.collector = collector;
        this.zipFile = zip;
    }

    @Override
    public void run() {
        try {
            LogCollector.shareZip(this.collector, this.zipFile);
        } catch (Exception e) {
            // 在新线程中复制文件并显示结果
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty or missing zip ends the fallback at once with a failure toast, and
                    // no copy or dialog follows.
                    if (zipFile == null || !zipFile.exists() || zipFile.length() <= 0) {
                        AppUtil.showToast(collector.context.getString(R.string.log_dialog_failed) + "\nzip is null", 1);
                        return;
                    }
                    File zipExternal = null;
                    try {
                        // 复制到外部存储
                        File file = new File("sdcard" + File.separator + "ioa");
                        if (!file.exists()) {
                            file.mkdirs();
                        } else {
                            // Earlier log_info_ copies in the folder are deleted, so it holds at
                            // most the zip copied now.
                            File[] listFiles = file.listFiles();
                            if (listFiles != null) {
                                for (File file2 : listFiles) {
                                    if (file2.getName().startsWith("log_info_")) {
                                        file2.delete();
                                    }
                                }
                            }
                        }
                        zipExternal = new File(file, zipFile.getName());
                        FileUtils.copyFileOrDirectory(zipFile, zipExternal);
                        // This second share can throw like the first, for example when the copy
                        // lies outside the FileProvider paths; the catch below handles that.
                        LogCollector.shareZip(collector, zipExternal);
                    } catch (Exception e) {
                        String msg = collector.context.getString(R.string.log_dialog_finish);
                        String message;
                        // The message shows the external copy's path and byte size when that copy
                        // exists and is non-empty; otherwise it falls back to the internal zip.
                        if (zipExternal != null && zipExternal.exists() && zipExternal.length() > 0) {
                            message = LogFormatter.appendLabel(msg, "\n").append(zipExternal.getAbsolutePath())
                                    .append(" (").append(zipExternal.length()).append(")").toString();
                        } else {
                            message = LogFormatter.appendLabel(msg, "\n").append(zipFile.getAbsolutePath())
                                    .append(" (").append(zipFile.length()).append(")").toString();
                        }
                        // The dialog is built on the main thread because this code runs on the
                        // fallback worker thread.
                        AppUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 显示zip文件路径提示框
                                CommonDialog dialog = new CommonDialog(collector.context);
                                dialog.title = "Tips";
                                dialog.content = ErrorLogger.join("", message);
                                dialog.cancelText = "Cancel";
                                dialog.cancelListener = new CancelClickListener(collector, dialog);
                                dialog.confirmText = "OK";
                                dialog.confirmListener = new OkClickListener(collector, dialog);
                                try {
                                    // A failure in show is printed and dropped, so the user may
                                    // see nothing in that case.
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
