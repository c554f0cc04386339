/*
 * Generic single-method result callback used by the scan API.
 */
package com.tencent.tmf.scan.api;

/**
 * Receives one decoded value: the text of the first code found, or "" when the decode failed.
 */
public interface ValueCallback<T> {
    void onResult(T result);
}
