/*
 * Holds one failed download attempt's response code, task id and error message, and toString
 * prints them as a single bracketed, labelled line.
 */
package com.tencent.tmf.downloader.api.response;

public class TMFDownloadError {
    public int responseCode;
    public String errorMsg;
    public int taskId;

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append("[ 响应码：").append(responseCode)
                .append(" - 任务ID：").append(taskId)
                .append(" - 错误信息：").append(errorMsg)
                .append(" ]").toString();
    }
}
