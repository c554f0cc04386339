/*
 * Mutable outcome of one download task: status, bytes written and error.
 */
package download;

import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.response.TMFDownloadError;

public class TaskState {
    public Status status = Status.QUEUED;
    public long downloadedLength = 0;
    public TMFDownloadError error;
}
