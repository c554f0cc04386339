/*
 * Persisted row of the downloadfile table describing one download: source url, target path and
 * name, content length, thread count, flags and status. Status and priority are stored as enum
 * ordinals and the flags as 0/1 ints, so every field is a plain value BaseDao can map to a column.
 * copy turns a row back into a TMFDownloadResponse for callers. setStatus and setDownloadTimes
 * also post message 600 carrying this object to the DownloadDispatcher handler.
 */
package com.tencent.tmf.downloader.impl.db.bean;

import com.tencent.tmf.downloader.api.Priority;
import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;
import com.tencent.tmf.downloader.impl.db.annotation.Entity;

import download.DownloadDispatcher;

import framework.FrameworkHost;

import text.StringBuilders;

import java.io.File;

@Entity(tableName="downloadfile")
public class DownloadFile
{
    /**
     * Starts at -1; copy passes it through unchanged as fileLength.
     */
    public long contentLength = -1L;
    /**
     * 0/1 flag read by isPartial; any value other than 1 counts as false.
     */
    public int partial = 0;
    public int priority = Priority.MEDIUM.ordinal();
    public int status = Status.QUEUED.ordinal();
    public String targetFileMd5;
    public String targetFileName;
    public String targetFilePath;
    public int threadCount;
    public int times = 1;
    public String url;
    public int wifiOnly = 0;

    /**
     * Compares the argument against each listed ordinal in turn and uses the argument, not the
     * status field. Any value that matches none of them, such as 99, falls through to QUEUED.
     */
    public Status getStatus(int statusOrdinal)
    {
        if (statusOrdinal == Status.PREPARE.ordinal()) {
            return Status.PREPARE;
        }
        if (statusOrdinal == Status.WAITTING.ordinal()) {
            return Status.WAITTING;
        }
        if (statusOrdinal == Status.DOWNLOADING.ordinal()) {
            return Status.DOWNLOADING;
        }
        if (statusOrdinal == Status.PAUSED.ordinal()) {
            return Status.PAUSED;
        }
        if (statusOrdinal == Status.CANCELLED.ordinal()) {
            return Status.CANCELLED;
        }
        if (statusOrdinal == Status.FAILED.ordinal()) {
            return Status.FAILED;
        }
        if (statusOrdinal == Status.COMPLETED.ordinal()) {
            return Status.COMPLETED;
        }
        return Status.QUEUED;
    }

    public TMFDownloadResponse copy()
    {
        TMFDownloadResponse response = new TMFDownloadResponse();
        response.status = getStatus(this.status);
        response.fileLength = this.contentLength;
        // With a null targetFilePath this resolves against the name alone; a null targetFileName
        // makes the File constructor throw NullPointerException.
        response.targetFile = new File(this.targetFilePath, this.targetFileName);
        response.srcUrl = this.url;
        response.partial = isPartial();
        response.times = this.times;
        return response;
    }

    public boolean isPartial()
    {
        return this.partial == 1;
    }

    public boolean isWifiOnly()
    {
        return this.wifiOnly == 1;
    }

    /**
     * Sets the field before posting message 600, so the handler reads the new count from this
     * object.
     */
    public void setDownloadTimes(int times)
    {
        this.times = times;
        DownloadDispatcher.getInstance().handler.obtainMessage(600, this).sendToTarget();
    }

    public void setStatus(int status)
    {
        this.status = status;
        DownloadDispatcher.getInstance().handler.obtainMessage(600, this).sendToTarget();
    }

    public String toString()
    {
        // Only debug builds get the field dump; otherwise the default Object form is returned,
        // which hides the url and paths.
        if (FrameworkHost.FrameworkHostHolder.instance.info.isDebug()) {
            return StringBuilders.newBuilder("DownloadFile{  url='").append(this.url).append('\'').append(", isWifiOnly=").append(isWifiOnly())
                    .append(", threadCount=").append(this.threadCount).append(", contentLength=").append(this.contentLength)
                    .append(", targetFilePath=").append(this.targetFilePath).append(", targetFileName=")
                    .append(this.targetFileName).append('}').toString();
        }
        return super.toString();
    }
}
