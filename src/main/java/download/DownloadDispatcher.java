/*
 * Serializes download control on one background HandlerThread. Callers post integer-coded messages
 * to handler, and DispatchHandler routes each one to a private method, so starting, pausing,
 * cancelling, resubmitting and callback removal run one at a time on that thread. Two concurrent
 * maps keyed by URL hold the shared state: tasks for live FileDownloadTask objects and
 * downloadFiles for cached DownloadFile records, which other threads read directly. The single
 * instance comes from holder, and building it starts the thread and subscribes to Wi-Fi state
 * changes.
 */
package download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.tencent.tmf.downloader.api.Priority;
import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.request.TMFDownloadRequest;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;
import com.tencent.tmf.downloader.impl.db.TMFDownloadDBHelper;
import com.tencent.tmf.downloader.impl.db.bean.DownloadFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import downloader.DownloaderContext;
import app.netutil.NullChecks;
import app.netutil.Singleton;
import app.packages.NetworkConfig;
import app.netutil.CommonUtils;

/**
 * DownloadDispatcher主要负责:
 * 1.接收分发下载请求
 * 2.管理下载状态
 */

public class DownloadDispatcher {

    /**
     * Bound to the dispatch thread's looper, so messages posted here are handled in order on that
     * thread.
     */
    public final Handler handler;
    /**
     * Record cache by URL, filled from the database in approach and updated by handleDownloadFile;
     * cancelled records are never added here.
     */
    public ConcurrentHashMap<String, DownloadFile> downloadFiles = new ConcurrentHashMap<>();
    /**
     * Live tasks by URL. request replaces the entry when no running task exists and cancel removes
     * it, while pause keeps it so its status can be checked later.
     */
    public ConcurrentHashMap<String, FileDownloadTask> tasks = new ConcurrentHashMap<>();
    public static Singleton<DownloadDispatcher> holder = new Singleton<DownloadDispatcher>() {
        @Override
        public DownloadDispatcher create() {
            return new DownloadDispatcher();
        }
    };

    /**
     * Created once and kept, so a repeated setObservers call registers the same observer instance
     * rather than a new one.
     */
    public Observer networkObserver;

    /**
     * Any failure while subscribing is swallowed, so the constructor still completes when the
     * Wi-Fi state source throws.
     */
    private void setObservers() {
        try {
            if (NullChecks.isNull(networkObserver)) {
                networkObserver = new NetworkObserver2(this);
            }
            NetworkConfig.InstanceHolder.instance.wifiState.addObserver(networkObserver);
        } catch (Throwable ignore) {}
    }

    /**
     * Maps message codes to dispatcher methods: 100 restores records, 200 dispatches a request,
     * 300 pauses, 400 cancels, 500 resubmits failed or waiting tasks, 600 stores a record, 700
     * removes a callback by key and 800 clears a URL's callbacks.
     */
    public static class DispatchHandler extends Handler {
        public final DownloadDispatcher dispatcher;

        public DispatchHandler(Looper looper, DownloadDispatcher downloadDispatcher) {
            super(looper);
            dispatcher = downloadDispatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            // obj must have the type the code expects (request, URL string or record); a mismatch
            // throws ClassCastException on the dispatch thread.
            switch (msg.what) {
                case 100: {
                    dispatcher.approach();
                    break;
                }
                case 200: {
                    TMFDownloadRequest request = (TMFDownloadRequest) msg.obj;
                    dispatcher.request(request);
                    break;
                }
                case 300: {
                    String url = (String) msg.obj;
                    dispatcher.pause(url);
                    break;
                }
                case 400: {
                    String url = (String) msg.obj;
                    dispatcher.cancel(url);
                    break;
                }
                case 500: {
                    dispatcher.notifyThreadStatusChange();
                    break;
                }
                case 600: {
                    DownloadFile downloadFile = (DownloadFile) msg.obj;
                    dispatcher.handleDownloadFile(downloadFile);
                    break;
                }
                case 800: {
                    String url = (String) msg.obj;
                    dispatcher.handleRequestClear(url);
                    break;
                }
                case 700: {
                    // The key travels in arg1, where DownloaderImpl.removeCallback puts the
                    // callback's hashCode.
                    int key = msg.arg1;
                    dispatcher.handleListenerRemove(key);
                    break;
                }
            }
        }
    }

    public static DownloadDispatcher getInstance() {
        return holder.get();
    }

    public DownloadDispatcher() {
        // The thread is started before its looper is requested, because getLooper returns null for
        // a thread that has not started.
        HandlerThread dispatchThread = new HandlerThread("TMFDownloadDispatcher", Process.THREAD_PRIORITY_DEFAULT);
        dispatchThread.start();
        handler = new DispatchHandler(dispatchThread.getLooper(), this);
        setObservers();
    }

    /**
     * Only flags the task and keeps it in tasks, so notifyThreadStatusChange later sees PAUSED and
     * leaves it alone. Unknown URLs are ignored.
     */
    private void pause(String url) {
        if (TextUtils.isEmpty(url)) return;
        FileDownloadTask task = tasks.get(url);
        if (CommonUtils.isNull(task)) return;
        task.propagateStatus(Status.PAUSED);
    }

    /**
     * Signals the task when one exists, then removes the URL's entry in every case, so getStatus
     * afterwards reports UNKNOWN and a later request starts a new task.
     */
    private void cancel(String url) {
        if (TextUtils.isEmpty(url)) return;
        FileDownloadTask task = tasks.get(url);
        if (!CommonUtils.isNull(task)) {
            task.propagateStatus(Status.CANCELLED);
        }
        tasks.remove(url);
    }

    /**
     * Detaches every callback from the task's first request and from each extra request joined to
     * it; the task itself keeps running.
     */
    private void handleRequestClear(String url) {
        if (TextUtils.isEmpty(url)) return;
        FileDownloadTask task = tasks.get(url);
        if (CommonUtils.isNull(task)) return;
        if (!CommonUtils.isNull(task.request)) {
            task.request.removeCallback();
        }
        if (!CommonUtils.isCollectionEmpty(task.requests)) {
            for (int i = 0; i < task.requests.size(); i++) {
                TMFDownloadRequest request = task.requests.get(i);
                if (CommonUtils.isNull(request)) continue;
                request.removeCallback();
            }
        }
    }

    /**
     * Walks every task and removes the callback with this key from all of its requests, so one
     * callback is detached from every download at once. Any exception ends the walk silently.
     */
    private void handleListenerRemove(int key) {
        try {
            Iterator<String> iterator = tasks.keySet().iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                FileDownloadTask task = tasks.get(url);
                if (CommonUtils.isNull(task)) continue;
                if (!CommonUtils.isNull(task.request)) {
                    task.request.removeCallback(key);
                }
                if (CommonUtils.isCollectionEmpty(task.requests)) continue;
                for (int i = 0; i < task.requests.size(); i++) {
                    TMFDownloadRequest request = task.requests.get(i);
                    if (CommonUtils.isNull(request)) continue;
                    request.removeCallback(key);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Cancelled records are dropped; any other status replaces the cached record for its URL and
     * is written to the database.
     */
    private void handleDownloadFile(DownloadFile downloadFile) {
        if (CommonUtils.isNull(downloadFile)) return;
        if (downloadFile.status != Status.CANCELLED.ordinal()) {
            downloadFiles.put(downloadFile.url, downloadFile);
            TMFDownloadDBHelper.get().saveOrUpdateDownloadFile(downloadFile);
        }
    }

    /**
     * 重新提交失败或等待中的任务
     */
    private void notifyThreadStatusChange() {
        if (CommonUtils.isNull(tasks)) return;
        Set<String> keys = tasks.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            FileDownloadTask task = tasks.get(url);

            if (CommonUtils.isNull(task)) continue;

            // Running tasks are already in the pool and are not submitted twice.
            if (task.isRunning()) continue;

            if (task.status == Status.PAUSED) continue;

            // Only FAILED and WAITTING tasks are resubmitted; tasks in any other status stay as
            // they are.
            if (task.status != Status.FAILED && task.status != Status.WAITTING) continue;

            ExecutorService pool = DownloaderContext.downloaderConfig.mDownloadEngine;
            // Each resubmission wraps the task in a new PriorityTask, and the returned future
            // replaces the old one on the task.
            task.future = pool.submit(CommonUtils.isNull(task) ? null : new PriorityTask(task));
        }
    }

    private List<DownloadFile> getAllDownloadFiles() {
        TMFDownloadDBHelper updater = TMFDownloadDBHelper.get();
        return updater.getDownloadFiles();
    }

    /**
     * 加载下载记录并恢复未完成的任务
     */
    private void approach() {
        // Cancelled rows are skipped, all others are cached, and only unfinished ones are
        // restarted.
        final List<DownloadFile> files = getAllDownloadFiles();
        if (!CommonUtils.isCollectionEmpty(files)) {
            for (DownloadFile downloadFile : files) {
                if (CommonUtils.isNull(downloadFile)
                        || downloadFile.status == Status.CANCELLED.ordinal())
                    continue;
                downloadFiles.put(downloadFile.url, downloadFile);
                int status = downloadFile.status;
                if (status == Status.COMPLETED.ordinal()) continue;
                // Maps the stored ordinal back to a Priority: HIGH, IMMEDIATE or LOW when it
                // equals that constant's ordinal, otherwise MEDIUM. For example, a value equal to
                // LOW.ordinal() gives LOW, and a value matching none of the three gives MEDIUM.
                int priorityValue = downloadFile.priority;
                Priority priority = Priority.HIGH;
                if (priorityValue != priority.ordinal()) {
                    priority = Priority.IMMEDIATE;
                    if (priorityValue != priority.ordinal()) {
                        priority = Priority.LOW;
                        if (priorityValue != priority.ordinal()) {
                            priority = Priority.MEDIUM;
                        }
                    }
                }
                // Rebuilds a request from the stored directory, file name, thread count, Wi-Fi
                // flag (1 means true) and priority, and starts it through the builder.
                new TMFDownloadRequest.Builder(downloadFile.url)
                        .targetFileDir(downloadFile.targetFilePath)
                        .targetFileName(downloadFile.targetFileName)
                        .taskCount(downloadFile.threadCount)
                        .wifiOnly(downloadFile.wifiOnly == 1)
                        .priority(priority)
                        .start();
            }
        }
    }

    /**
     * 分发请求任务
     *
     * @param request 请求
     */
    private void request(TMFDownloadRequest request) {
        // Any failure while dispatching is swallowed, so one bad request does not stop the
        // dispatch thread.
        try {
            if (CommonUtils.isNull(request)) return;
            // One task per URL: a request for a URL that is still downloading joins the existing
            // task instead of starting another.
            FileDownloadTask task = tasks.get(request.url);
            if (!CommonUtils.isNull(task) && task.isRunning()) {
                // The new caller first gets a fresh response for the URL and then the task's
                // current response, so it sees progress already made.
                request.handleCallback(new TMFDownloadResponse(request.url));
                if (!CommonUtils.isNull(request)) {
                    request.handleCallback(task.response);
                }
                // The first joining request fills task.request; later ones go to task.requests,
                // which is created when it is missing or empty.
                if (CommonUtils.isNull(task.request)) {
                    task.request = request;
                } else {
                    if (CommonUtils.isCollectionEmpty(task.requests)) {
                        task.requests = new ArrayList<>();
                    }
                    task.requests.add(request);
                }
            } else {
                // With no task, or one that is no longer running, a new task is built, the caller
                // gets an initial response, and the task is submitted and stored, replacing any
                // old entry for the URL.
                task = new FileDownloadTask(request);
                if (!CommonUtils.isNull(task)) {
                    request.handleCallback(new TMFDownloadResponse(request.url));
                    ExecutorService pool = DownloaderContext.downloaderConfig.mDownloadEngine;
                    task.future = pool.submit(CommonUtils.isNull(task) ? null : new PriorityTask(task));
                    tasks.put(request.url, task);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
