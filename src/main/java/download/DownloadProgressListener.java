/*
 * Adds bytes reported by download sub-tasks to the owning FileDownloadTask's response, recomputes
 * progress and notifies its listeners. Locking on the task serialises sub-tasks reporting from
 * different threads. For example, 250 of 1000 bytes gives 0.25.
 */
package download;

public class DownloadProgressListener implements FileDownloadTask2.ProgressListener {

    public final FileDownloadTask task;

    public DownloadProgressListener(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long perReadByteSize) {
        synchronized (task) {
            try {
                task.response.currentLength += perReadByteSize;
                task.response.progress = task.response.currentLength / (task.response.fileLength * 1.0f);
                task.notifyListeners();
            } catch (Throwable error) {
                // Failures never reach the reading sub-task.
            }
        }
    }
}
