/*
 * Declares the downloader's operations: starting a request builder for a URL, and pausing,
 * resuming or cancelling by download id. It also covers reading stored records or status by URL
 * and detaching callbacks.
 */
package com.tencent.tmf.downloader.api.interfaces;

import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.request.TMFDownloadRequest;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

import java.util.List;

/**
 * 下载接口
 */
public interface ITMFDownloader {

    /**
     * Starting the returned builder yields the download id that the id-based methods take;
     * requests for the same URL share one id.
     */
    TMFDownloadRequest.Builder download(String urlStr);

    void pause(int downloadId);

    void resume(int downloadId);

    void cancel(int downloadId);

    void cancelAll();

    TMFDownloadResponse getDownloadRecord(String urlStr);

    List<TMFDownloadResponse> getDownloadRecords();

    Status getStatus(String downloadUrl);

    void removeCallback(final ITMFDownloadCallback downloadListener);

    void removeCallbacks(final int downloadId);

}
