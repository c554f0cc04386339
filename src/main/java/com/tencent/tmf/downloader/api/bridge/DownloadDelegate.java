/*
 * Starts a download of a URL with two download threads and relays each response to a
 * ResultCallback as a Bundle. The Bundle holds the status ordinal, the progress and, when known,
 * the target file path.
 */
package com.tencent.tmf.downloader.api.bridge;

import android.os.Bundle;

import com.tencent.tmf.downloader.api.TMFDownloader;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloadCallback;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;

public class DownloadDelegate {

    public static void download(String download_url, ResultCallback<Bundle> callback) {

        // The download id returned by start is discarded, so this download cannot later be paused
        // or cancelled by id from here.
        TMFDownloader.get().download(download_url).
                taskCount(2).
                observe(new ITMFDownloadCallback() {
                    @Override
                    public void onResponse(TMFDownloadResponse downloadResponse) {
                        // A null response still reaches the callback, as an empty Bundle.
                        Bundle result = new Bundle();
                        if (NullChecks.notNull(downloadResponse)) {
                            // Status travels as its enum ordinal, so reordering the Status
                            // constants changes the numbers the receiver sees.
                            result.putInt("status", downloadResponse.status.ordinal());
                            result.putFloat("progress", downloadResponse.progress);
                            if (NullChecks.notNull(downloadResponse.targetFile)) {
                                result.putString("file", downloadResponse.targetFile.getAbsolutePath());
                            }
                        }
                        callback.onResult(result);
                    }
                }).start();
    }

}
