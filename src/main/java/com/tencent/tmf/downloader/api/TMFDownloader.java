/*
 * Public entry point to the downloader. init stores the config in DownloaderContext, creates
 * DownloaderImpl and posts message 100 to the dispatcher; get refuses to work until that config is
 * set and then returns one lazily built instance. The control methods map a task id to its url
 * through DownloaderImpl.urlsById while holding DownloaderImpl.lock, then post a numbered message
 * to DownloadDispatcher's handler, so the real work runs later on that handler rather than in the
 * caller. Status and record queries read the dispatcher's tasks and downloadFiles maps directly.
 */
package com.tencent.tmf.downloader.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tmf.downloader.api.config.TMFDownloaderConfig;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloadCallback;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloader;
import com.tencent.tmf.downloader.api.request.TMFDownloadRequest;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;
import com.tencent.tmf.downloader.impl.db.bean.DownloadFile;

import errors.ArgumentFailure;

import downloader.DownloaderContext;
import app.netutil.Singleton;

import app.netutil.CommonUtils;

import download.DownloadDispatcher;
import download.DownloadTask;
import download.DownloaderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对外提供的Manager
 */
public class TMFDownloader implements ITMFDownloader {

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler mMainHandler;
    /**
     * Private so that instances come only from gDefault.
     */
    private TMFDownloader() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化配置
     *
     * @param context
     */
    public static void init(Context context) {
        // Builds the default config from the context and goes through the same checks as the
        // config overload.
        init(TMFDownloaderConfig.createDefault(context));
    }
    /**
     * 初始化配置
     */
    public static void init(TMFDownloaderConfig config) {
        // A null config is rejected before anything is stored, so DownloaderContext stays unset
        // and get() keeps throwing.
        if (CommonUtils.isNull(config)) {
            throw new RuntimeException("config can not be null");
        }
        // Calling init again replaces the stored config and posts message 100 again.
        DownloaderContext.downloaderConfig = config;
        DownloaderImpl.getInstance();
        // 100: restore the saved downloads and resume the unfinished ones
        DownloadDispatcher.getInstance().handler.sendEmptyMessage(100);
    }

    /**
     * create runs on the first get(), so the instance and its main-thread handler are built
     * lazily.
     */
    private static Singleton<TMFDownloader> gDefault = new Singleton<TMFDownloader>() {
        @Override
        public TMFDownloader create() {
            return new TMFDownloader();
        }
    };
    public static TMFDownloader get() {
        // Guards every use of the API: get() throws until init has stored a config.
        if (CommonUtils.isNull(DownloaderContext.downloaderConfig)) {
            throw new RuntimeException("请先调用TMFDownloadManager.init()进行初始化！！！");
        }
        return gDefault.get();
    }

    /**
     * 根据url构造download请求
     *
     * @param url
     * @return Builder请求
     */
    @Override
    public TMFDownloadRequest.Builder download(String url) {
        DownloaderImpl.getInstance();
        if (TextUtils.isEmpty(url)) {
            throw new ArgumentFailure(0);
        }
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            throw new ArgumentFailure(0);
        }
        return new TMFDownloadRequest.Builder(url);
    }

    /**
     * 根据任务id的恢复
     *
     * @param id
     */
    @Override
    public void resume(int id) {
        // The read lock keeps the id-to-url and url-to-requests lookups consistent. One message
        // 200 is posted for each non-null request, so two requests sharing a url give two resume
        // messages.
        DownloaderImpl impl = DownloaderImpl.getInstance();
        DownloaderImpl.lock.readLock().lock();
        String url = impl.urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            ArrayList<TMFDownloadRequest> requests = impl.requestsByUrl.get(url);
            if (!CommonUtils.isEmpty(requests)) {
                for (TMFDownloadRequest request : requests) {
                    if (CommonUtils.isNull(request)) {
                        continue;
                    }
                    // 200: resume request
                    DownloadDispatcher.getInstance().handler.obtainMessage(200, request).sendToTarget();
                }
            }
        }
        DownloaderImpl.lock.readLock().unlock();
    }
    /**
     * 根据id暂停正在下载的task
     *
     * @param id
     */
    @Override
    public void pause(int id) {
        // Pause is keyed by url, so one message is sent no matter how many requests share that
        // url; an unknown id posts nothing.
        DownloaderImpl impl = DownloaderImpl.getInstance();
        DownloaderImpl.lock.readLock().lock();
        String url = impl.urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            // 300: pause url
            DownloadDispatcher.getInstance().handler.obtainMessage(300, url).sendToTarget();
        }
        DownloaderImpl.lock.readLock().unlock();
    }
    /**
     * 根据id取消下载任务
     *
     * @param id
     */
    @Override
    public void cancel(int id) {
        DownloaderImpl impl = DownloaderImpl.getInstance();
        // The write lock is needed because requestsByUrl is modified. Its requests are dropped
        // before message 400 is posted, so a later resume(id) finds no requests and posts nothing.
        DownloaderImpl.lock.writeLock().lock();
        String url = impl.urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            impl.requestsByUrl.remove(url);
            // 400: cancel url
            DownloadDispatcher.getInstance().handler.obtainMessage(400, url).sendToTarget();
        }
        DownloaderImpl.lock.writeLock().unlock();
    }
    /**
     * 根据id移除回调
     *
     * @param id
     */
    @Override
    public void removeCallbacks(int id) {
        DownloaderImpl impl = DownloaderImpl.getInstance();
        // An unknown id posts nothing; otherwise message 800 carries the url.
        DownloaderImpl.lock.writeLock().lock();
        String url = impl.urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            // 800: remove callbacks of url
            DownloadDispatcher.getInstance().handler.obtainMessage(800, url).sendToTarget();
        }
        DownloaderImpl.lock.writeLock().unlock();
    }

    /**
     * 移除回调
     *
     * @param callback
     */
    @Override
    public void removeCallback(ITMFDownloadCallback callback) {
        DownloaderImpl.getInstance();
        DownloaderImpl.lock.writeLock().lock();
        try {
            DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
            // The callback is identified only by its hashCode, which is passed as both message
            // arguments. A null callback throws here, and the finally block still releases the
            // lock.
            int hashCode = callback.hashCode();
            // 700: remove callback by hash code
            dispatcher.handler.obtainMessage(700, hashCode, hashCode).sendToTarget();
        } finally {
            DownloaderImpl.lock.writeLock().unlock();
        }
    }
    /**
     * 取消全部下载任务
     */
    @Override
    public void cancelAll() {
        DownloaderImpl impl = DownloaderImpl.getInstance();
        DownloaderImpl.lock.writeLock().lock();
        // Every non-empty url key gets message 400, and the map is cleared under the same write
        // lock, so no resume can slip in between.
        if (!CommonUtils.isNull(impl.requestsByUrl)) {
            for (String url : impl.requestsByUrl.keySet()) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                DownloadDispatcher.getInstance().handler.obtainMessage(400, url).sendToTarget();
            }
            impl.requestsByUrl.clear();
        }
        DownloaderImpl.lock.writeLock().unlock();
    }

    /**
     * 根据url获得下载状态
     *
     * @param url
     * @return status
     */
    @Override
    public Status getStatus(String url) {
        DownloaderImpl.getInstance();
        // Reads the dispatcher's task map without taking the lock; a url with no task gives
        // UNKNOWN.
        DownloadTask task = DownloadDispatcher.getInstance().tasks.get(url);
        return CommonUtils.isNull(task) ? Status.UNKNOWN : task.status;
    }

    /**
     * 根据url获得下载记录
     *
     * @param url
     * @return TMFDownloadResponse
     */
    @Override
    public TMFDownloadResponse getDownloadRecord(String url) {
        // Delegates to DownloaderImpl, which builds the record for that url.
        return DownloaderImpl.getInstance().getDownloadRecord(url);
    }

    /**
     * 获得全部下载记录
     *
     * @return
     */
    @Override
    public List<TMFDownloadResponse> getDownloadRecords() {
        DownloaderImpl impl = DownloaderImpl.getInstance();
        ArrayList<TMFDownloadResponse> list = new ArrayList<>();
        // Walks the keys of downloadFiles, skipping entries whose value is null and urls that
        // yield no record. The result is a new list that is empty, never null, when nothing
        // matches.
        ConcurrentHashMap<String, DownloadFile> downloadFiles = DownloadDispatcher.getInstance().downloadFiles;
        if (!CommonUtils.isNull(downloadFiles)) {
            for (String url : downloadFiles.keySet()) {
                if (CommonUtils.isNull(downloadFiles.get(url))) {
                    continue;
                }
                TMFDownloadResponse downloadRecord = impl.getDownloadRecord(url);
                if (CommonUtils.isNull(downloadRecord)) {
                    continue;
                }
                list.add(downloadRecord);
            }
        }
        return list;
    }
}
