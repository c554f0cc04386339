/*
 * Base for prioritised download work that runs as a Callable, where call simply delegates to
 * execute. Each task starts QUEUED, and subclasses supply both execute and updateStatus.
 */
package download;

import com.tencent.tmf.downloader.api.Priority;
import com.tencent.tmf.downloader.api.Status;

import java.util.concurrent.Callable;

public abstract class DownloadTask<T> implements Callable<T> {
    /**
     * 下载优先级
     */
    public final Priority priority;

    /**
     * 某个任务的请求id,所有子任务和它对应的子请求id一样
     */
    public final int requestId;

    /**
     * 任务状态
     */
    public Status status;

    public DownloadTask(Priority priority, int requestId) {
        this.priority = priority;
        this.requestId = requestId;
        this.status = Status.QUEUED;
    }

    @Override
    public T call() {
        return execute();
    }

    /**
     * 让子类集体执行
     */
    public abstract T execute();

    /**
     * 更新任务状态
     *
     * @param status status
     */
    public abstract void updateStatus(Status status);
}
