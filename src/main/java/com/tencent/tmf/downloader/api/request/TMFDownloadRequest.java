package com.tencent.tmf.downloader.api.request;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tmf.downloader.api.Priority;
import com.tencent.tmf.downloader.api.TMFDownloader;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloadCallback;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

import download.DownloaderImpl;
import downloader.DownloaderContext;

import download.DownloadDispatcher;

import engine.DownloadDefaults;

import errors.ArgumentFailure;

import app.netutil.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One download request; requests for the same URL share one download id through DownloaderImpl.
 */
public class TMFDownloadRequest {

    public String url;
    private boolean isMain;
    public Priority priority;
    public ITMFDownloadCallback callback;
    /**
     * wifi下载
     */
    public boolean wifiOnly;
    public int taskCount;
    public String targetFileDir;
    public String targetFileName;
    public String targetFileMD5;
    public Map<String, String> headers;
    public int requestId;
    public boolean mNeedCheckServerCert = true;

    private TMFDownloadRequest(Builder builder) {
        this.url = builder.url;
        // Records whether the request was built on the main thread, which decides where callbacks
        // run.
        this.isMain = builder.isMain();
        this.headers = builder.headers;
        this.priority = builder.priority;
        this.callback = builder.callback;
        this.wifiOnly = builder.wifiOnly;
        this.taskCount = builder.taskCount;
        this.targetFileDir = builder.targetFileDir;
        this.targetFileName = builder.targetFileName;
        this.targetFileMD5 = builder.targetFileMD5;
        this.mNeedCheckServerCert = builder.mNeedCheckServerCert;

        if (TextUtils.isEmpty(this.targetFileName)) {
            // take the last path segment of the decoded url, without its query
            String url = this.url;
            String decodedUrl = Uri.decode(url);
            String fileName = null;
            if (decodedUrl != null) {
                int queryStart = decodedUrl.indexOf('?');
                if (queryStart > 0) {
                    decodedUrl = decodedUrl.substring(0, queryStart);
                }
                if (!decodedUrl.endsWith("/")) {
                    int nameStart = decodedUrl.lastIndexOf('/') + 1;
                    if (nameStart > 0) {
                        fileName = decodedUrl.substring(nameStart);
                    }
                }
            }
            // Rejects empty names, dot segments and names holding separators or NUL, so the file
            // stays inside targetFileDir.
            if (fileName != null && (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)
                    || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
                    || fileName.indexOf(File.separatorChar) >= 0 || fileName.indexOf('\0') >= 0)) {
                fileName = null;
            }
            if (fileName == null) {
                // fall back to a hex encoding of "downloadfile" plus the url hash
                String seed = new StringBuilder().append("downloadfile").append(url.hashCode()).toString();
                String hexName = null;
                if (seed != null && !"".equals(seed.trim())) {
                    hexName = "";
                    // Each char adds its code in hex, e.g. 'd' gives "64"; a negative hash adds
                    // "2d" for its '-'.
                    for (int i = 0; i < seed.length(); i++) {
                        hexName = hexName + Integer.toHexString(seed.charAt(i));
                    }
                }
                fileName = hexName;
            }
            this.targetFileName = fileName;
        }
        if (TextUtils.isEmpty(this.targetFileDir)) {
            // DownloaderContext.downloaderConfig must be set before a request without a directory
            // is built, or this dereference throws.
            this.targetFileDir = DownloaderContext.downloaderConfig.mTMFDownloadDir;
        }

    }

    public boolean needCheckServerCert() {
        return mNeedCheckServerCert;
    }

    /**
     * 发布一下,进行回调.
     *
     * @param downloadResponse the download response
     */
    public void handleCallback(final TMFDownloadResponse downloadResponse) {
        // When built on the main thread, callbacks are posted through mMainHandler; otherwise they
        // run on the calling thread.
        if (isMain) {
            TMFDownloader.get().mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A listener that throws is ignored, so its failure does not reach the code
                    // delivering the response.
                    try {
                        callback.onResponse(downloadResponse);
                    } catch (Throwable e) {
                    }
                }
            });
        } else {
            try {
                callback.onResponse(downloadResponse);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Detaches the listener whose hashCode equals downloadId and puts the shared no-op callback in
     * its place instead of null.
     */
    public void removeCallback(final int downloadId) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        if (!CommonUtils.isNull(callback) && callback.hashCode() == downloadId) {
            callback = DownloaderContext.downloaderConfig.mEmptyCallback;
        }
    }

    /**
     * Unlike removeCallback(int), this leaves callback null.
     */
    public void removeCallback() {
        callback = null;
    }

    /**
     * Returns the per-URL download id: the first start for a URL allocates it, and later starts
     * reuse it.
     */
    public int start() {
        DownloaderImpl registry = DownloaderImpl.getInstance();
        Objects.requireNonNull(registry);
        DownloaderImpl.lock.writeLock().lock();
        try {
            Integer downloadId = registry.idsByUrl.get(url);
            if (CommonUtils.isNull(downloadId)) {
                downloadId = registry.nextId.incrementAndGet();
                registry.idsByUrl.put(url, downloadId);
                registry.urlsById.put(downloadId, url);
            }
            ArrayList<TMFDownloadRequest> requests = registry.requestsByUrl.get(url);
            if (CommonUtils.isEmpty(requests)) {
                requests = new ArrayList<>();
            }
            registry.requestsByUrl.putIfAbsent(url, requests);
            boolean alreadyAdded = false;
            for (TMFDownloadRequest request : requests) {
                // Duplicates are matched by hashCode, so a request started twice is listed once and
                // keeps its first requestId.
                if (!CommonUtils.isNull(request) && request.hashCode() == hashCode()) {
                    alreadyAdded = true;
                    break;
                }
            }
            if (!alreadyAdded) {
                requests.add(this);
                requestId = registry.activeCount.incrementAndGet();
            }
            // hand the request over to the dispatcher
            DownloadDispatcher.getInstance().handler.obtainMessage(200, this).sendToTarget();
            return downloadId;
        } finally {
            DownloaderImpl.lock.writeLock().unlock();
        }
    }

    public static class Builder {
        private String url;

        private boolean wifiOnly;
        private int taskCount;
        private String targetFileDir;
        private String targetFileName;
        private String targetFileMD5;
        private Priority priority;
        private ITMFDownloadCallback callback;

        private Map<String, String> headers;

        private boolean mNeedCheckServerCert = true;


        /**
         * True when the current thread is the main looper's thread; it is read during construction
         * in start().
         */
        private boolean isMain() {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }

        public Builder(String url) {
            headers = new HashMap<String, String>();
            taskCount = 1;
            priority = Priority.MEDIUM;
            if (TextUtils.isEmpty(url)) {
                throw new ArgumentFailure(0);
            }
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                throw new ArgumentFailure(0);
            }

            this.url = url;
        }

        public Builder needCheckServerCert(boolean needCheckServerCert) {
            this.mNeedCheckServerCert = needCheckServerCert;
            return this;
        }

        /**
         * Add header builder.
         *
         * @param key   the string of key
         * @param value the string of value
         * @return the request builder
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Add headers builder.
         *
         * @param headers the all headers
         * @return the request builder
         */
        public Builder addHeaders(Map<String, String> headers) {
            // Later keys overwrite earlier ones; a null map makes HashMap.putAll throw
            // NullPointerException.
            this.headers.putAll(headers);
            return this;
        }

        /**
         * Observe builder.
         *
         * @param callback the download callback
         * @return the request builder
         */
        public Builder observe(ITMFDownloadCallback callback) {
            // A null callback is ignored and the previous one is kept.
            if (!CommonUtils.isNull(callback)) {
                this.callback = callback;
            }
            return this;
        }

        /**
         * Set the priority level of the download request.
         *
         * @param priority the download request priority
         * @return the request builder
         */
        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }


        /**
         * Wifi only builder.
         *
         * @param wifiOnly the true or false
         * @return the request builder
         */
        public Builder wifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        /**
         * The directory for storing the file; a separator is appended if missing, an empty value is ignored.
         *
         * @param targetFileDir the string of targetFileDir
         * @return the request builder
         */
        public Builder targetFileDir(String targetFileDir) {
            if (TextUtils.isEmpty(targetFileDir)) {
                return this;
            }
            if (!targetFileDir.endsWith("/")) {
                targetFileDir = new StringBuilder().append(targetFileDir).append(File.separator).toString();
            }
            this.targetFileDir = targetFileDir;
            return this;
        }

        /**
         * Name String builder.
         *
         * @param targetFileName the string of targetFileName
         * @return the request builder
         */
        public Builder targetFileName(String targetFileName) {
            if (TextUtils.isEmpty(targetFileName)) {
                return this;
            }
            this.targetFileName = targetFileName;
            return this;
        }

        /**
         * Md 5 builder.
         *
         * @param targetFileMD5 the string of targetFileMD5
         * @return the request builder
         */
        public Builder targetFileMD5(String targetFileMD5) {
            this.targetFileMD5 = targetFileMD5;
            return this;
        }

        /**
         * Task count builder.
         *
         * @param taskCount the download thread number, kept within [1, 3] and the configured maximum
         * @return the request builder
         */
        public Builder taskCount(int taskCount) {
            // E.g. 5 gives 3, 0 gives 1, and 2 gives 1 when maxTaskSize is 1. maxTaskSize is read
            // at this call, so configDownloadTaskSize must run first.
            int result = taskCount;
            if (result <= 0) {
                result = 1;
            }
            if (result >= DownloadDefaults.maxTaskSize) {
                result = DownloadDefaults.maxTaskSize;
            }
            if (result >= 3) {
                result = 3;
            }
            this.taskCount = result;
            return this;
        }


        /**
         * Build and start the download request.
         *
         * @return the download id
         */
        public int start() {
            return new TMFDownloadRequest(this).start();
        }

    }

}
