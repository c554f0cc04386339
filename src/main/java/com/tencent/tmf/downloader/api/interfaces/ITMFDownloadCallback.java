/*
 * Single-method listener that receives each download response.
 */
package com.tencent.tmf.downloader.api.interfaces;

import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

public interface ITMFDownloadCallback {

    void onResponse(final TMFDownloadResponse downloadResponse);

}
