/*
 * Download priority levels, declared in order from LOW up to IMMEDIATE.
 */
package com.tencent.tmf.downloader.api;

/**
 * 下载优先级
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
