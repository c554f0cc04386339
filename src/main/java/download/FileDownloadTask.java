/*
 * Downloads one URL to a file, resuming from a ".temp" file and a database record, and splits the
 * transfer into byte-range sub-tasks. execute runs the whole flow. It skips files that already
 * exist, restores or creates the DownloadFile record, checks the network and Wi-Fi rules and
 * fetches the length. It then runs sub-task 0 on the calling thread while the others go to the
 * download engine. finishDownload waits for every sub-task, sums their bytes, and either renames
 * the temp file or marks failure. Status changes go through updateStatus, which mirrors them into
 * the response and the record, and notifyListeners sends the shared response to every request.
 */
package download;

import android.util.Log;

import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.request.TMFDownloadRequest;
import com.tencent.tmf.downloader.api.response.TMFDownloadError;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;
import com.tencent.tmf.downloader.impl.db.TMFDownloadDBHelper;
import com.tencent.tmf.downloader.impl.db.bean.DownloadFile;

import app.netutil.CommonUtils;
import downloader.DownloaderContext;
import app.packages.NetworkConfig;
import net.zendezo.HttpDownloadClient;
import vpn.helpers.VpnUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class FileDownloadTask extends DownloadTask {

    public boolean checkServerCert = true;
    public TMFDownloadRequest request;
    /**
     * Extra requests that get the same response as request; null or empty means only request is
     * notified.
     */
    public List<TMFDownloadRequest> requests;
    public TMFDownloadResponse response;
    public FileDownloadTask2.ProgressListener progressListener;

    /**
     * Filled by execute with one entry per byte range; index 0 runs on the caller's thread and the
     * rest run on the engine.
     */
    public List<PriorityTask<TaskState>> subTasks;

    public File tempFile;

    /**
     * Null until execute loads or creates it, so until then updateStatus changes only the task and
     * the response.
     */
    public DownloadFile downloadFile;

    /**
     * Read only by isRunning; execute never assigns it.
     */
    public Future<?> future;

    /**
     * Set at the start of execute; elapsed measures from it.
     */
    public long startTime;

    public FileDownloadTask(TMFDownloadRequest request) {
        super(request.priority, request.requestId);
        this.request = request;
        // The response is created here, so listeners receive a non-null response even before
        // execute runs.
        this.response = new TMFDownloadResponse();
        this.response.srcUrl = request.url;
        this.response.targetFile = new File(request.targetFileDir, request.targetFileName);
        this.tempFile = new File(request.targetFileDir, VpnUtils.appendBoth(new StringBuilder(), request.targetFileName, ".temp"));
        this.checkServerCert = request.needCheckServerCert();
    }

    @Override
    public Object execute() {
        startTime = System.currentTimeMillis();
        // A task cancelled before it starts returns at once without notifying anyone.
        if (response.status == Status.CANCELLED) {
            return elapsed();
        }
        updateStatus(Status.PREPARE);
        notifyListeners();
        try {
            // An existing target file counts as done, with no network access: lengths come from
            // the file on disk and progress is 1.
            if (response.targetFile.exists()) {
                updateStatus(Status.COMPLETED);
                response.partial = true;
                response.progress = 1;
                response.fileLength = response.targetFile.length();
                response.currentLength = response.targetFile.length();
                notifyListeners();
                return elapsed();
            }

            // The record is looked up by URL. A missing one is built from the request but only
            // saved later, once the file length is known.
            downloadFile = TMFDownloadDBHelper.get().getDownloadFile(request.url);
            if (CommonUtils.isNull(downloadFile)) {
                downloadFile = new DownloadFile();
                downloadFile.url = request.url;
                downloadFile.targetFilePath = request.targetFileDir;
                downloadFile.targetFileName = request.targetFileName;
                downloadFile.threadCount = request.taskCount;
                downloadFile.wifiOnly = request.wifiOnly ? 1 : 0;
            }
            // A leftover temp file means resume: length, partial flag, thread count and downloaded
            // bytes come from the record, so 400 of 1000 bytes gives progress 0.4. Without a temp
            // file, cached progress for the URL is cleared.
            if (new File(downloadFile.targetFilePath, downloadFile.targetFileName + ".temp").exists()) {
                response.fileLength = downloadFile.contentLength;
                response.partial = downloadFile.isPartial();
                request.taskCount = downloadFile.threadCount;
                response.times = downloadFile.times + 1;
                response.currentLength = TMFDownloadDBHelper.get().getDownloadedFileLength(request.url);
                response.progress = response.currentLength / (response.fileLength * 1f);
            } else {
                TMFDownloadDBHelper.get().clearDownloadCache(request.url);
            }
            downloadFile.setDownloadTimes(response.times);
            // With no network the task stays WAITTING and returns before anything is saved.
            if (!DownloaderContext.isNetworkAvailable()) {
                updateStatus(Status.WAITTING);
                notifyListeners();
                return elapsed();
            }
            // Downloading goes ahead when networkType is 1 or the request allows any network;
            // otherwise the task waits.
            if (NetworkConfig.InstanceHolder.instance.networkType == 1 ||
                    !request.wifiOnly) {
                updateStatus(Status.DOWNLOADING);
                downloadFile.setStatus(status.ordinal());
                notifyListeners();
                // The length is probed only when it is still unknown, since a resumed record
                // already supplies it.
                if (response.fileLength <= 0) {
                    fetchFileLength(request.url);
                }
                // A length still unknown after the probe fails the task; fetchFileLength has
                // already recorded any exception.
                if (response.fileLength <= 0) {
                    updateStatus(Status.FAILED);
                    notifyListeners();
                    return elapsed();
                }
                // Without range support a single sub-task must fetch the whole body, so the count
                // is forced to 1 in both the request and the record.
                if (!response.partial) {
                    request.taskCount = 1;
                    downloadFile.threadCount = 1;
                }
                downloadFile.partial = response.partial ? 1 : 0;
                downloadFile.contentLength = response.fileLength;
                TMFDownloadDBHelper.get().saveOrUpdateDownloadFile(downloadFile);
                // Example: 1000 bytes over 3 tasks gives 333 per task and the ranges 0-333,
                // 334-666 and 667-999. The last range always ends at fileLength-1 to take up the
                // remainder.
                long perThreadSize = response.fileLength / request.taskCount;
                if (CommonUtils.isNull(progressListener)) {
                    progressListener = new DownloadProgressListener(this);
                }
                subTasks = new ArrayList<>(request.taskCount);
                // inclusive byte ranges: the first starts at 0, each next one starts after the previous block end
                long startIndex = 0;
                for (int i = 0; i < request.taskCount; i++) {
                    long blockEnd = (i + 1) * perThreadSize;
                    long endIndex = blockEnd;
                    if (i == request.taskCount - 1) {
                        endIndex = response.fileLength - 1;
                    }
                    // Every sub-task writes into the same temp file name and reports through the
                    // shared progressListener.
                    FileDownloadTask2 downloadTask2 = new FileDownloadTask2(priority, requestId);
                    downloadTask2.url = request.url;
                    downloadTask2.targetDir = request.targetFileDir;
                    downloadTask2.fileName = request.targetFileName + ".temp";
                    downloadTask2.taskId = i;
                    downloadTask2.rangeStart = startIndex;
                    downloadTask2.rangeEnd = endIndex;
                    downloadTask2.headers = request.headers;
                    downloadTask2.listener = progressListener;
                    downloadTask2.checkServerCert = checkServerCert;
                    PriorityTask<TaskState> subTask = new PriorityTask<>(downloadTask2);
                    subTasks.add(subTask);
                    startIndex = blockEnd + 1;
                }
                // Sub-tasks 1 and up go to the engine. Sub-task 0 runs on this thread, so
                // finishDownload starts only after it returns.
                for (int i = 0; i < subTasks.size(); i++) {
                    if (i == 0) {
                        continue;
                    }
                    PriorityTask<TaskState> subTask = subTasks.get(i);
                    DownloaderContext.downloaderConfig.mDownloadEngine.submit(subTask);
                }
                subTasks.get(0).run();
                finishDownload();
            } else {
                updateStatus(Status.WAITTING);
                notifyListeners();
            }
        } catch (Throwable error) {
            TMFDownloadError tmfDownloadError = new TMFDownloadError();
            tmfDownloadError.errorMsg = Log.getStackTraceString(error);
            response.errors.add(tmfDownloadError);
            updateStatus(Status.FAILED);
            notifyListeners();
        }
        // Returns the milliseconds since startTime, as every exit path does.
        return elapsed();
    }

    @Override
    public void updateStatus(Status status) {
        // Calling name() makes a null status throw before any field changes.
        status.name();
        this.status = status;
        this.response.status = status;
        if (CommonUtils.isNull(downloadFile)) {
            return;
        }
        // The record keeps the status as its enum ordinal.
        downloadFile.setStatus(status.ordinal());
    }

    public final long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Only a cancelled task discards its temp file and cached progress; paused or failed downloads
     * keep them, and execute resumes from them later.
     */
    public void cleanup() {
        try {
            if (status == Status.CANCELLED) {
                tempFile.delete();
                TMFDownloadDBHelper.get().clearDownloadCache(request.url);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends the same response object first to request and then to each non-null entry of requests,
     * in list order.
     */
    public void notifyListeners() {
        if (!CommonUtils.isNull(request)) {
            request.handleCallback(response);
        }
        if (CommonUtils.isCollectionEmpty(requests)) {
            return;
        }
        for (int i = 0; i < requests.size(); i++) {
            TMFDownloadRequest request = requests.get(i);
            if (CommonUtils.isNull(request)) {
                continue;
            }
            request.handleCallback(response);
        }
    }

    public final void fetchFileLength(String url) {
        HttpDownloadClient httpDownloadClient = new HttpDownloadClient();
        int code = 0;
        try {
            httpDownloadClient.url = url;
            // Asks for the whole body from byte 0. A 206 reply shows range support and marks the
            // response partial, while 200 leaves partial unchanged.
            httpDownloadClient.rangeHeader = String.format(Locale.ENGLISH, "bytes=%d-", 0);
            httpDownloadClient.headers = request.headers;
            httpDownloadClient.checkServerCert = request.needCheckServerCert();
            httpDownloadClient.connect();
            code = httpDownloadClient.getResponseCode();
            // Any other code leaves fileLength as it was, so execute then fails the task.
            if (code == 200 || code == 206) {
                if (code == 206) {
                    response.partial = true;
                }
                response.fileLength = httpDownloadClient.getContentLength();
            }
        } catch (Exception error) {
            TMFDownloadError tmfDownloadError = new TMFDownloadError();
            // code stays 0 when the exception comes before a response code is read.
            tmfDownloadError.responseCode = code;
            tmfDownloadError.errorMsg = Log.getStackTraceString(error);
            response.errors.add(tmfDownloadError);
        } finally {
            httpDownloadClient.close();
        }
    }

    /**
     * True only while future exists and is not done, and status is one of the four active states.
     */
    public boolean isRunning() {
        if (CommonUtils.isNull(future)) {
            return false;
        }
        if (future.isDone()) {
            return false;
        }
        return status == Status.QUEUED ||
                status == Status.PREPARE ||
                status == Status.WAITTING ||
                status == Status.DOWNLOADING;
    }

    /**
     * Listeners are notified of the new status before it is passed to each sub-task's task.
     */
    public void propagateStatus(Status status) {
        updateStatus(status);
        notifyListeners();
        if (CommonUtils.isCollectionEmpty(subTasks)) {
            return;
        }
        for (PriorityTask<TaskState> subTask : subTasks) {
            subTask.task.updateStatus(status);
        }
    }

    public final void finishDownload() {
        try {
            long totalLength = 0;
            for (PriorityTask<TaskState> subTask : subTasks) {
                if (CommonUtils.isNull(subTask)) {
                    continue;
                }
                try {
                    // get blocks until the sub-task ends. Null states and exceptions are skipped,
                    // so their bytes are missing from the total.
                    TaskState state = subTask.get();
                    if (CommonUtils.isNull(state)) {
                        continue;
                    }
                    totalLength += state.downloadedLength;
                    if (state.status == Status.FAILED) {
                        response.errors.add(state.error);
                    }
                } catch (Throwable ignored) {
                }
            }
            // Only an exact byte match counts as complete. For example, 1000 of 1000 completes,
            // while 600 of 1000 gives progress 0.6 and FAILED.
            boolean hasDownloadCompleted = totalLength == response.fileLength;
            // Cancelled or paused tasks keep their status and only update progress.
            if (status == Status.CANCELLED || status == Status.PAUSED) {
                response.progress = response.fileLength > 0 ? totalLength / (response.fileLength * 1f) : 0;
                notifyListeners();
            } else if (hasDownloadCompleted) {
                tempFile.renameTo(response.targetFile);
                response.progress = 1;
                updateStatus(Status.COMPLETED);
                notifyListeners();
            } else {
                response.progress = response.fileLength > 0 ? totalLength / (response.fileLength * 1f) : 0;
                updateStatus(Status.FAILED);
                notifyListeners();
            }
        } catch (Throwable error) {
        } finally {
            // cleanup always runs, so a cancelled download loses its temp file even if summing
            // failed.
            cleanup();
        }
    }
}
