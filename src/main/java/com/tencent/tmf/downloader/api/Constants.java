/*
 * Holds one shared string constant, TAG, for the downloader module.
 */
package com.tencent.tmf.downloader.api;

public class Constants {
    public static final String TAG = "TMF-Downloader";
}
