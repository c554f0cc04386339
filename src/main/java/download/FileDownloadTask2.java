/*
 * Downloads one inclusive byte range of a URL into a file, resuming from the length the database
 * holds for this URL and taskId. execute asks the client for the range, writes the body at the
 * matching file offset, saves progress after each buffer when the server answers 206, and retries
 * failed attempts until retryCount runs out. Status is kept both in the inherited status field and
 * in state, which is returned. Setting state.status to CANCELLED or PAUSED during the copy loop
 * makes execute return before the next buffer is written.
 */
package download;

import android.util.Log;

import com.tencent.tmf.downloader.api.Priority;
import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.response.TMFDownloadError;
import com.tencent.tmf.downloader.impl.db.TMFDownloadDBHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import downloader.DownloaderContext;
import net.zendezo.HttpDownloadClient;
import app.netutil.CommonUtils;

public class FileDownloadTask2 extends DownloadTask {

    public boolean checkServerCert = true;
    public int taskId = -1;
    /**
     * Absolute, inclusive bounds of this fragment in the target file.
     */
    public long rangeStart = -1L;
    public long rangeEnd = -1L;

    public String url = null;
    public String targetDir = null;
    public String fileName = null;
    public Map<String, String> headers = new HashMap<>();
    public ProgressListener listener = null;
    public TaskState state = new TaskState();
    /**
     * Attempts remaining, read from the configuration when the task is built.
     */
    public int retryCount = DownloaderContext.downloaderConfig.mRetryTimes;
    public TMFDownloadError error = new TMFDownloadError();

    public FileDownloadTask2(Priority priority, int id) {
        super(priority, id);
        state.error = error;
    }

    @Override
    public TaskState execute() {
        // A task stopped before it starts returns its state without connecting.
        if (state.status == Status.CANCELLED || state.status == Status.PAUSED) return state;
        updateStatus(Status.DOWNLOADING);
        int responseCode = 0;
        HttpDownloadClient client = null;
        RandomAccessFile targetFile = null;
        do {
            try {
                error.taskId = taskId;
                // The stored length is added to rangeStart to get the resume point. For example,
                // rangeStart 1000 with 300 bytes stored requests 1300 to rangeEnd. It is reread on
                // every attempt, so a retry resumes from the last saved length.
                long downloadedLength = TMFDownloadDBHelper.get().getDownloadedFileLength(url, taskId);
                long start = rangeStart + (state.downloadedLength = downloadedLength);
                long end = rangeEnd;
                // The range is inclusive, so a one-byte range (start == end) still has to be fetched.
                if (start > end) {
                    retryCount = 0;
                    updateStatus(Status.COMPLETED);
                    break;
                }
                client = new HttpDownloadClient();
                client.url = url;
                client.headers = headers;
                client.setRange(start, end);
                client.checkServerCert = checkServerCert;
                client.connect();
                responseCode = client.getResponseCode();
                error.responseCode = responseCode;
                // A 200 carries the whole body rather than the range, so writing starts at offset
                // 0.
                if (responseCode == 200) start = 0L;
                if (responseCode == 206 || responseCode == 200) {
                    InputStream inputStream = client.getInputStream();
                    File dir = new File(targetDir);
                    if (!dir.exists()) dir.mkdirs();
                    String targetPath = targetDir + File.separator + fileName;
                    targetFile = new RandomAccessFile(targetPath, "rw");
                    // Seeking to the absolute offset puts this fragment's bytes at their place in
                    // the file.
                    targetFile.seek(start);
                    byte[] buffer = new byte[8192];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        // 取消或暂停时停止写入, 进度保存与资源关闭由finally完成
                        if (state.status == Status.CANCELLED) {
                            return state;
                        }
                        if (state.status == Status.PAUSED) {
                            return state;
                        }
                        targetFile.write(buffer, 0, len);
                        state.downloadedLength = state.downloadedLength + len;
                        // Saving after each ranged buffer keeps the database resume point in step
                        // with the bytes actually written.
                        if (responseCode == 206) {
                            TMFDownloadDBHelper.get().saveOrUpdateFragmentFileLength(url, taskId, state.downloadedLength);
                        }

                        if (!CommonUtils.isNull(listener)) {
                            // The listener gets only this buffer's byte count, at most 8192, not
                            // the running total.
                            listener.onProgress(len);
                        }
                    }
                    // Setting 0 ends the loop after a success, because finally decrements it to -1
                    // and the while test fails.
                    retryCount = 0;
                    updateStatus(Status.COMPLETED);
                } else {
                    error.errorMsg = "Not valid responseCode";
                    // Any other response code counts as a failed attempt and is retried while
                    // attempts remain.
                    updateStatus(Status.FAILED);
                }
            } catch (Exception e) {
                error.errorMsg = Log.getStackTraceString(e);
                updateStatus(Status.FAILED);
            } finally {
                // finally runs for every attempt, including the early returns on cancel or pause.
                // With retryCount 3, a failing download is tried three times (3 to 2, 2 to 1, 1 to
                // 0); a starting value of 0 or less still gives one attempt.
                retryCount--;
                // Saves the last written length even when the attempt threw, so the next attempt
                // resumes from there.
                if (responseCode == 206) {
                    TMFDownloadDBHelper.get().saveOrUpdateFragmentFileLength(url, taskId, state.downloadedLength);
                }
                try {
                    if (!CommonUtils.isNull(targetFile)) targetFile.close();
                } catch (Throwable ignored) {}
                if (!CommonUtils.isNull(client)) client.close();
            }
        } while (retryCount > 0);
        return state;
    }

    @Override
    public void updateStatus(Status status) {
        this.status = status;
        state.status = status;
    }

    public interface ProgressListener {
        void onProgress(long perReadByteSize);
    }
}
