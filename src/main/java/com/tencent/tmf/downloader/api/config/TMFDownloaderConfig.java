/*
 * Holds the downloader's settings, built through the nested Builder. The Builder starts from
 * defaults, clamps each configured value into its allowed range and then copies everything into
 * the config. Building also fills in a default executor when none was given and creates a no-op
 * callback. The Builder writes task-size limits into the shared static DownloadDefaults as it
 * runs. Request builders later clamp their thread count against whichever Builder last touched
 * those fields.
 */
package com.tencent.tmf.downloader.api.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tmf.downloader.api.interfaces.ITMFDownloadCallback;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

import app.netutil.CommonUtils;

import engine.DownloadDefaults;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 下载器配置
 */
public class TMFDownloaderConfig {

    public boolean mDebugMode = false;
    public Context mContext;
    /**
     * Retry count, kept between 0 and 10, default 3.
     */
    public int mRetryTimes;
    /**
     * Timeouts are in milliseconds, kept between 5000 and 120000, default 15000.
     */
    public int mReadTimeout;
    public int mConnectTimeout;
    /**
     * Base directory for downloads; TMFDownloadRequest uses it when a request names no directory.
     */
    public String mTMFDownloadDir;
    public int mDownloadTaskSize;
    /**
     * 下载引擎
     */
    public ExecutorService mDownloadEngine;
    /**
     * No-op callback that TMFDownloadRequest.removeCallback(int) swaps in for a removed callback,
     * so later responses for that request are dropped.
     */
    public ITMFDownloadCallback mEmptyCallback;

    private TMFDownloaderConfig(Builder builder) {
        this.mContext = builder.context;
        this.mRetryTimes = builder.retryTimes;
        this.mReadTimeout = builder.readTimeout;
        this.mConnectTimeout = builder.connectTimeout;
        this.mTMFDownloadDir = builder.downloadDir;
        this.mDownloadTaskSize = builder.downloadTaskSize;
        this.mDownloadEngine = builder.downloadEngine;
        this.mDebugMode = builder.debugMode;

        // When the builder got no executor, the shared default executor from DownloadDefaults is
        // used.
        if (CommonUtils.isNull(mDownloadEngine)) {
            mDownloadEngine = DownloadDefaults.instance.get().executor;
        }

        mEmptyCallback = new ITMFDownloadCallback() {
            @Override
            public void onResponse(TMFDownloadResponse error) {
            }
        };
    }

    public static class Builder {

        /**
         * 默认超时时间 单位ms
         */
        public static final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;

        public static final int MIN_CONNECT_TIMEOUT = 5 * 1000;
        public static final int MAX_CONNECT_TIMEOUT = 120 * 1000;

        public static final int DEFAULT_READ_TIMEOUT = 15 * 1000;
        public static final int MIN_READ_TIMEOUT = 5 * 1000;
        public static final int MAX_READ_TIMEOUT = 120 * 1000;

        public static final int DEFAULT_RETRY_DOWNLOAD_TIMES = 3;

        public static final int MAX_RETRY_DOWNLOAD_TIMES = 10;

        private static final int CPU_SIZE = Runtime.getRuntime().availableProcessors();

        /**
         * With 4 processors this is max(2, (int) 3.2) = 3; with 2 processors (int) 1.6 = 1, so the
         * floor of 2 applies.
         */
        public static final int DEFAULT_DOWNLOAD_TASK_SIZE = Math.max(2, (int) (CPU_SIZE * 0.8));

        public static final int MAX_DOWNLOAD_TASK_SIZE = 10;

        private Context context;

        private int connectTimeout;
        private int readTimeout;
        private int retryTimes;
        private String downloadDir;
        private int downloadTaskSize;

        private ExecutorService downloadEngine;

        private boolean debugMode = false;

        /**
         * A null context throws at once; every other setting starts at its default.
         */
        public Builder(Context context) {
            if (CommonUtils.isNull(context)) {
                throw new RuntimeException("context can not be null");
            }
            // Only the application context is kept, so the config does not hold on to a passed-in
            // Activity.
            this.context = context.getApplicationContext();
            this.readTimeout = DEFAULT_READ_TIMEOUT;

            this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
            this.retryTimes = DEFAULT_RETRY_DOWNLOAD_TIMES;

            this.context = context.getApplicationContext();
            // The default directory is the package name under external storage. If building that
            // path throws, it falls back to Downloads under the app's internal files directory.
            try {
                this.downloadDir = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
                this.downloadDir = new StringBuilder().append((this.context.getFilesDir().getAbsolutePath())).append(File.separator).append("Downloads").toString();
            }

            this.downloadTaskSize = DEFAULT_DOWNLOAD_TASK_SIZE;
            // Resets the shared task-size limits, so creating a new Builder undoes any earlier
            // configDownloadTaskSize.
            DownloadDefaults.defaultTaskSize = downloadTaskSize;
            DownloadDefaults.maxTaskSize = MAX_DOWNLOAD_TASK_SIZE;
        }

        public Builder configDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Clamps to [1, 10]: 15 becomes 10 and 0 becomes 1. The shared default is lowered only if
         * it exceeds the new size, while the shared maximum is always set to it. So with a default
         * of 3, size 2 makes both 2, and size 8 leaves the default at 3.
         */
        public Builder configDownloadTaskSize(int taskSize) {
            if (taskSize >= 1 && taskSize <= MAX_DOWNLOAD_TASK_SIZE) {
                this.downloadTaskSize = taskSize;
            } else if (taskSize > MAX_DOWNLOAD_TASK_SIZE) {
                this.downloadTaskSize = MAX_DOWNLOAD_TASK_SIZE;
            } else if (taskSize < 1) {
                this.downloadTaskSize = 1;
            }
            if (DownloadDefaults.defaultTaskSize > this.downloadTaskSize) {
                DownloadDefaults.defaultTaskSize = this.downloadTaskSize;
            }
            DownloadDefaults.maxTaskSize = this.downloadTaskSize;
            return this;
        }

        /**
         * A null executor is ignored, keeping any earlier one or letting the config constructor
         * supply the default.
         */
        public Builder configDownloadEngine(ExecutorService downloadEngine) {
            if (!CommonUtils.isNull(downloadEngine)) {
                this.downloadEngine = downloadEngine;
            }

            return this;
        }

        /**
         * Clamps to [5000, 120000] ms: 3000 becomes 5000 and 200000 becomes 120000.
         */
        public Builder configConnectTimeout(int connectTimeout) {
            if (connectTimeout >= MIN_CONNECT_TIMEOUT && connectTimeout <= MAX_CONNECT_TIMEOUT) {
                this.connectTimeout = connectTimeout;
            } else if (connectTimeout > MAX_CONNECT_TIMEOUT) {
                this.connectTimeout = MAX_CONNECT_TIMEOUT;
            } else if (connectTimeout < MIN_CONNECT_TIMEOUT) {
                this.connectTimeout = MIN_CONNECT_TIMEOUT;
            }
            return this;
        }

        /**
         * Clamps to the same range as the connect timeout.
         */
        public Builder configReadTimeout(int readTimeout) {
            if (readTimeout >= MIN_READ_TIMEOUT && readTimeout <= MAX_READ_TIMEOUT) {
                this.readTimeout = readTimeout;
            } else if (readTimeout > MAX_READ_TIMEOUT) {
                this.readTimeout = MAX_READ_TIMEOUT;
            } else if (readTimeout < MIN_READ_TIMEOUT) {
                this.readTimeout = MIN_READ_TIMEOUT;
            }
            return this;
        }

        /**
         * Clamps to [0, 10]: -1 becomes 0 and 12 becomes 10.
         */
        public Builder configRetryTimes(int retryTimes) {
            if (retryTimes >= 0 && retryTimes <= MAX_RETRY_DOWNLOAD_TIMES) {
                this.retryTimes = retryTimes;
            } else if (retryTimes > MAX_RETRY_DOWNLOAD_TIMES) {
                this.retryTimes = MAX_RETRY_DOWNLOAD_TIMES;
            } else if (retryTimes < 0) {
                this.retryTimes = 0;
            }
            return this;
        }

        /**
         * A null or empty path is ignored; otherwise the directory is created if absent and then
         * recorded.
         */
        public Builder configFileDownloadDir(String dir) {
            if (!TextUtils.isEmpty(dir)) {
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                this.downloadDir = dir;
            }
            return this;
        }

        public TMFDownloaderConfig build() {
            return new TMFDownloaderConfig(this);
        }

    }

    /**
     * Shortcut for a config using only defaults; like any Builder, it also resets the shared
     * task-size limits.
     */
    public static TMFDownloaderConfig createDefault(Context context) {
        TMFDownloaderConfig config = new Builder(context).build();
        return config;
    }

}
