/*
 * Downloads an update package from a queue of (url, md5) candidates and moves on to the next
 * candidate when a download pauses or fails. It reports start, progress and final failure to one
 * registered listener. On completion it can repair the archive's first four bytes and unzip it,
 * replacing the archive path with the extracted APK path, then posts a success task on a handler
 * bound to the thread-pool looper. Callers must set downloadList and apkFileName before calling
 * startNextDownload. installApp refills both from stored update info when the package file is
 * missing, and startInstallActivity launches the system installer.
 */
package app.update2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.TMFDownloader;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloadCallback;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.util2.AppUtil;
import app.util2.FileUtils;
import com.tencent.ioa.R;
import vpn.helpers.VpnUtils;
import format.LogFormatter;
import debug.DebugLog;
import errors.ErrorLogger;
import download2.DownloadInfo;

/**
 * Receives downloader status callbacks because startNextDownload registers it with observe(this);
 * completion and failure unregister it again.
 */
public class UpdateDownloadManager implements ITMFDownloadCallback {  // 下载管理类
    private static final String TAG = "UPDATE_UpdateDownloadManager";

    /**
     * Queue of (url, expected MD5) pairs consumed from the head; each attempt removes one, so once
     * it is empty a further failure reaches the listener's onDownloadFail.
     */
    public LinkedList<Pair<String, String>> downloadList;

    /**
     * Target file name handed to the downloader; an empty value makes startNextDownload refuse to
     * start.
     */
    public String apkFileName;

    /**
     * Success delivery runs on the thread pool's looper, not on the thread that delivers download
     * callbacks.
     */
    public final Handler mainHandler;

    /**
     * Each notification copies this field to a local first, so a concurrent reset to null between
     * the check and the call cannot throw.
     */
    public IUpdateService.UpdateListener updateListener = null;

    /**
     * Starts at 0, so a reported progress of 0% is not forwarded until the value changes.
     */
    public final AtomicInteger lastProgress = new AtomicInteger(0);

    /**
     * Needs ContextHolder.appContext to be set already, since the thread pool service is looked up
     * through it.
     */
    public UpdateDownloadManager() {
        IThreadPool threadPool = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class);
        mainHandler = new Handler(threadPool.getLooper());
    }

    /**
     * Interface fields are static final, so the single shared manager is created when instance is
     * first accessed.
     */
    public interface DownloadManagerHolder {
        UpdateDownloadManager instance = new UpdateDownloadManager();
    }

    /**
     * Reads the first four bytes and leaves the file unchanged if they match either accepted
     * signature; otherwise it overwrites them in place with the ZIP local file header signature.
     * Errors are only logged, so callers cannot tell whether the rewrite happened.
     */
    public static void fixZipHeader(String path){
        try {
            RandomAccessFile raf = new RandomAccessFile(new File(path), "rw");
            byte[] data = new byte[4];
            raf.read(data);
            // Each byte becomes two lowercase hex digits, and the formatter treats a negative byte
            // as unsigned, so 0xFF gives "ff". Bytes 0x50 0x4b 0x03 0x04 therefore give
            // "504b0304".
            String currSig = "";
            for (int i=0; i<data.length; i++) {
                currSig += String.format("%02x", data[i]);
            }
            LogWrapper.info(TAG, "original LFH Signature: " + currSig);
            if("504b0304".equalsIgnoreCase(currSig) || "504B0506".equalsIgnoreCase(currSig)){
                return;
            }
            // PK\x03\x04
            int[] toWrite = new int[]{0x50, 0x4b, 0x03, 0x04};
            // The read advanced the file pointer by four, so it must go back to offset 0 before
            // the overwrite.
            raf.seek(0);
            byte[] data2 = new byte[4];
            for (int i=0; i<toWrite.length; i++) {
                data2[i] = (byte)toWrite[i];
            }
            raf.write(data2);
            LogWrapper.info(TAG, "change LFH Signature to: 504b0304");
        } catch (Exception e) {
            LogWrapper.info(TAG, "modify LFH Signature catch exception: " + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * 解压缩功能. 将zipFile文件解压到folderPath目录下. 对 apk 文件做特殊处理。
     *
     * @param zipFile    文件
     * @param folderPath 解压目录
     * @return 返回 解压出来的 APK 路径
     * @throws java.io.IOException
     */
    public static String unzipApk(String zipFile, String folderPath) throws IOException {

        // Stays empty when no entry name ends with "apk". The first matching entry wins: entries
        // "a/x.apk" then "b.apk" give the absolute target folder plus "a/x.apk".
        String apkPath = "";
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        String fileFolderStr = desDir.getAbsolutePath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());

            String zipEntryName = entry.getName();

            // Any '*' in the entry path becomes '/'. isInsideFolder compares canonical paths, so
            // an entry such as "../x" that resolves outside desDir is skipped and never written.
            String entryPath = (folderPath + "/" + zipEntryName).replaceAll("\\*", "/");
            if (!isInsideFolder(desDir, new File(entryPath))) {
                LogWrapper.info(TAG, "zip decompress, skip entry outside target folder: " + zipEntryName);
                continue;
            }

            // Only entries that passed the containment check can become the returned APK path.
            if (TextUtils.isEmpty(apkPath) && zipEntryName.endsWith("apk")) {
                apkPath = fileFolderStr.concat(zipEntryName);
            }
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = zf.getInputStream(entry);

                String outPath = (folderPath + "/" + zipEntryName).replaceAll("\\*", "/");

                // The parent directory is cut at the last '/' and created on demand, so nested
                // entries extract even without their own directory entries.
                String folderName = outPath.substring(0, outPath.lastIndexOf('/'));
                File folder = new File(folderName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File out2 = new File(outPath);
                // Entries whose path is already a directory are skipped; the finally block still
                // closes the opened input stream.
                if (out2.isDirectory()) {
                    continue;
                }

                // Copies in 1 KB chunks. An exception in one entry is logged and extraction goes
                // on with the next entry.
                out = new FileOutputStream(outPath);
                byte[] buf1 = new byte[1024];
                int len;
                while ((len = in.read(buf1)) > 0) {
                    out.write(buf1, 0, len);
                }

            } catch (Exception e) {
                LogWrapper.info(TAG, "zip decompress, catch exception : " + android.util.Log.getStackTraceString(e));
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    LogWrapper.info(TAG, "zip decompress, close exception : " + android.util.Log.getStackTraceString(e));
                }
            }
        }

        // Errors from opening or iterating the archive are not caught here and reach the caller;
        // onResponse retries once after repairing the header.
        zf.close();

        return apkPath;
    }

    /**
     * Appending the separator to the base stops a sibling such as "/d/upd2" from matching base
     * "/d/upd". Canonical paths resolve ".." segments before the prefix test.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * @return 开启下载成功
     */
    public final boolean startNextDownload() {
        // Returns false without touching the downloader when the list or file name is empty.
        // Otherwise it removes the head pair and starts a single-task download with server
        // certificate checking, MD5 verification and update headers. true means the download
        // started, not that it finished.
        if (CommonUtils.isCollectionEmpty(downloadList) || TextUtils.isEmpty(apkFileName)) {
            LogWrapper.info(TAG, "下载列表为空");
            return false;
        }

        Pair<String, String> pair = downloadList.poll();
        if (pair == null) {
            LogWrapper.info(TAG, "下载项为空");
            return false;
        }

        String url = pair.first;
        String md5 = pair.second;

        LogWrapper.info(TAG, "download, url: " + url + ", md5: " + md5 + ", fileName: " + apkFileName);

        TMFDownloader.get().download(url)
                .taskCount(1)
                .needCheckServerCert(true)
                .observe(this)
                .targetFileName(apkFileName)
                .targetFileMD5(md5)
                .addHeaders(HttpProxy.Holder.instance.buildHeaders(0, "update"))
                .start();
        return true;
    }

    /**
     * 安装应用
     *
     * @param apkLocal 安装包下载地址
     * @return 是否安装成功
     */
    public boolean installApp(String apkLocal, Context context, int requestCode) {
        // When the file is missing and a URL is stored, it restarts the download through the
        // shared manager, replacing that manager's queue and file name. Either way it returns
        // false, so installing needs a later call. Returns true only if the installer activity was
        // launched; any exception shows an error toast.
        VpnUtils.logMessage("installApp: ", apkLocal, TAG);
        try {
            File installFile = new File(apkLocal);
            if (!installFile.exists()) {
                UpdateInfoManager updateInfoManager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
                DownloadInfo downloadInfo = updateInfoManager.loadUpdateInfo();
                if (downloadInfo.hasUrl()) {
                    LogWrapper.info(TAG, "installApp: 文件不存在，重新下载");
                    AppUtil.showToast(context.getString(R.string.update_file_error), Toast.LENGTH_LONG);
                    UpdateDownloadManager downloadManager = UpdateDownloadManager.DownloadManagerHolder.instance;
                    LinkedList<Pair<String, String>> list = downloadInfo.getUrlPairs();
                    String fileName = downloadInfo.getFileName();
                    downloadManager.downloadList = list;
                    downloadManager.apkFileName = fileName;
                    downloadManager.startNextDownload();
                } else {
                    AppUtil.showToast(context.getString(R.string.update_install_fail), Toast.LENGTH_LONG);
                    LogWrapper.info(TAG, "installApp: 文件不存在");
                }
                return false;
            }
            if (startInstallActivity(context, installFile, requestCode))
                return true;
            AppUtil.showToast(context.getString(R.string.update_install_fail), Toast.LENGTH_LONG);
            return false;
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("installApp 安装错误: "), TAG);
            AppUtil.showToast(context.getString(R.string.update_install_error), Toast.LENGTH_LONG);
        }
        return false;
    }

    // 调起系统安装界面，Android 7.0 及以上通过 FileProvider 提供安装包 Uri
    public final boolean startInstallActivity(Context context, File file, int requestCode) {

        // Only an Activity context gets the result back through requestCode. Any other context
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity and uses plain startActivity.
        if (file.exists() && context != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (!(context instanceof Activity))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, ContextHolder.appContext.getPackageName() + ".FileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            LogWrapper.info(TAG, "installAppForResult: 调起系统安装：" + uri);
            try {
                if (context instanceof Activity)
                    ((Activity) context).startActivityForResult(intent, requestCode);
                else
                    context.startActivity(intent);
                return true;
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("installAppForResult: 调起系统安装异常："), TAG);
                return false;
            }
        }
        // Logs which precondition failed: whether the file exists and whether the context is
        // non-null.
        LogFormatter.appendAndLog(new StringBuilder("installAppForResult: 读取安装文件成功?").append(file.exists())
                .append(", 当前activity!=null?"), context != null, TAG);
        return false;
    }

    /**
     * Tries the next candidate and tells the listener only when none can be started. With two
     * pairs, the first failure starts the second; the second failure finds the queue empty and
     * calls onDownloadFail.
     */
    public final void notifyDownloadFailed() {
        if (!startNextDownload())
            notifyDownloadFail();
    }

    private void notifyDownloadFail() {
        IUpdateService.UpdateListener updateListener = this.updateListener;
        if (updateListener != null) {
            updateListener.onDownloadFail();
        }
    }

    @Override
    public void onResponse(TMFDownloadResponse response) {
        if (response.status == Status.QUEUED) {
            LogWrapper.info(TAG, "onDownloadWait: " + response.toString());
        } else if (response.status == Status.PREPARE) {
            LogWrapper.info(TAG, "onDownloadStart: " + response.toString());
            IUpdateService.UpdateListener updateListener = this.updateListener;
            if (updateListener != null) {
                updateListener.onDownloadStart();
            }
        } else if (response.status == Status.DOWNLOADING) {
            // Progress is a fraction: 0.4567 becomes 45.67 and is truncated to 45. Every change
            // goes to the listener, but only multiples of 5 are logged.
            int progress = (int) (response.progress * 100.0f);

            if (lastProgress.get() != progress) {
                lastProgress.set(progress);
                if (progress % 5 == 0) {
                    DebugLog.log("onDownloadProgress: ", progress, TAG);
                }
                IUpdateService.UpdateListener updateListener = this.updateListener;
                if (updateListener != null) {
                    updateListener.onDownloading(progress);
                }
            }
        } else if (response.status == Status.PAUSED) { // 整个下载任务暂停
            // A pause is handled like a failure and moves on to the next candidate.
            notifyDownloadFailed();
        } else if (response.status == Status.COMPLETED) {
            // Unregisters this observer before the possibly slow unpacking below.
            TMFDownloader.get().removeCallback(this);

            String localPath = response.targetFile.getAbsolutePath();
            String targetPath = response.targetFile.getParent();

            // Unpacking runs only when the stored flag is set; otherwise the downloaded file
            // itself is delivered.
            if (PrefsUtil.getBoolean("KEY_need_unzip_complete_download")) {
                VpnUtils.logMessage("start decompress ", localPath, TAG);

                // On API 35 and above the header is rewritten before the first attempt; below that
                // it is rewritten only after a failed first attempt.
                if (Build.VERSION.SDK_INT >= 35) {
                    fixZipHeader(localPath); // fix Local File Header Signature issue for API level 35 and above devices
                } else {
                    DebugLog.log("no need to modify LFH Signature @ api level ", Build.VERSION.SDK_INT, TAG);
                }

                try {
                    targetPath = unzipApk(localPath, targetPath);
                } catch (Exception e) {
                    LogWrapper.info(TAG, "zip decompress, exception: " + android.util.Log.getStackTraceString(e));
                    LogWrapper.info(TAG, "retry decompress");
                    fixZipHeader(localPath);
                    try {
                        targetPath = unzipApk(localPath, targetPath);
                    } catch (Exception ee) {
                        LogWrapper.info(TAG, "retry decompress, exception: " + android.util.Log.getStackTraceString(ee));
                        targetPath = "";
                    }
                }

                // Only when the extracted APK path exists is the archive deleted and the APK path
                // delivered; otherwise the archive path is delivered.
                if (new File(targetPath).exists()) {
                    FileUtils.deleteRecursively(new File(localPath));
                    localPath = targetPath;
                }
            }
            String finalLocalPath = localPath;

            mainHandler.post(new DownloadSuccessTask(this, finalLocalPath));
        } else if (response.status == Status.FAILED) {
            LogWrapper.info(TAG, "onDownloadFail: " + response.toString());
            // Unregisters before failing over, because startNextDownload registers this observer
            // again for the next candidate.
            TMFDownloader.get().removeCallback(this);

            notifyDownloadFailed();
        }
    }
}
