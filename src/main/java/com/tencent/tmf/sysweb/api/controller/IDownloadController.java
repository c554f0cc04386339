package com.tencent.tmf.sysweb.api.controller;

/**
 * 文件/图片下载
 */
public interface IDownloadController extends IController {
    /**
     * Directory downloads go to; its location is up to the implementation.
     */
    String downloadDir();

    /**
     * 文件/图片下载
     *
     * @param url               文件地址
     * @param contentDisposition 文件名
     * @param length            文件大小
     */
    void download(String url, String contentDisposition, long length);
}
