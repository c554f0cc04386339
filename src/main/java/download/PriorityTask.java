/*
 * Wraps a DownloadTask as a FutureTask that can be ordered by priority.
 */
package download;

import java.util.concurrent.FutureTask;

/**
 * 优先级任务封装类
 */
public class PriorityTask<V> extends FutureTask<V> implements Comparable {
    public static final int defaultIndex = 0;
    public final DownloadTask<V> task;

    public PriorityTask(DownloadTask<V> task) {
        super(task);
        this.task = task;
    }

    @Override
    public int compareTo(Object another) {
        PriorityTask<V> anotherTask = (PriorityTask<V>) another;
        return task.priority == anotherTask.task.priority
                ? task.requestId - anotherTask.task.requestId
                : anotherTask.task.priority.ordinal() - task.priority.ordinal();
    }
}
