/*
 * Download task states; getStatus reports UNKNOWN when no task exists.
 */
package com.tencent.tmf.downloader.api;

public enum Status {
    QUEUED,
    PREPARE,
    WAITTING,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
