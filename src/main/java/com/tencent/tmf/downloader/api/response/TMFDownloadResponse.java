/*
 * Carries the live state and final result of one download: status, byte counts, progress fraction,
 * target file, source URL, attempt count, whether resume is supported, and the errors gathered
 * along the way. Byte counts are shown in megabytes through one shared formatter. toString gives
 * the full report only when the framework host says it is a debug build.
 */
package com.tencent.tmf.downloader.api.response;

import com.tencent.tmf.downloader.api.Status;

import framework.FrameworkHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TMFDownloadResponse {
    public Status status = Status.QUEUED;            // 请求状态
    public float progress = 0;                  // 0=0  1=100%
    public long currentLength = 0;
    /**
     * -1 means the length is not known yet; formatted as is, it prints -0.00Mb.
     */
    public long fileLength = -1;				// 文件长度

    public File targetFile = null;					// 目标文件
    public String srcUrl = null;
    public int times = 1;                    // 下载次数
    public boolean partial = false;             // 是否支持断点下载

    public List<TMFDownloadError> errors = new ArrayList<>();

    public TMFDownloadResponse() {
    }

    public TMFDownloadResponse(String url) {
        this.srcUrl = url;
    }

    private static String getBytesToMBString(long bytes) {
        // Divides by 1048576 and keeps two decimals, e.g. 1572864 bytes gives 1.50Mb.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00));
    }

    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToMBString(currentBytes) + "/" + getBytesToMBString(totalBytes);
    }

    private String getTimeDisplayLine(long timestamp) {
        int hourc = (int) (timestamp / (60 * 1000));
        int minc = (int) ((timestamp % (60 * 1000)) / 1000);
        StringBuilder timeString = new StringBuilder();
        if (hourc > 0)
            timeString.append(hourc).append("分");
        timeString.append(minc).append("秒");
        return timeString.toString();
    }


    @Override
    public String toString() {
        // The debug flag is read on every call, so the output follows the host setting at that
        // moment. Outside debug, only the failure details are returned, or just a newline when the
        // status is not FAILED.
        boolean debug = FrameworkHost.FrameworkHostHolder.instance.info.isDebug();
        if (debug) {
            return "文件下载结果"
                    + "\n下载状态：" + status.toString()
                    + "\n支持断点：" + partial
                    + "\n文件长度：" + getBytesToMBString(fileLength)
                    + "\n当前长度：" + getBytesToMBString(currentLength)
                    + "\n下载进度：" + progress
                    + "\n下载次数：" + times
                    + (status == Status.FAILED ? ("\n失败信息：" + errors.toString()) : "")
                    + "\n";
        } else {
            return (status == Status.FAILED ? ("\n失败信息：" + errors.toString()) : "") + "\n";
        }
    }
}
