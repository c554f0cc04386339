/*
 * Receives every scan result as a ScanResult through onResults, while its single-string onResult
 * does nothing.
 */
package com.tencent.tmf.scan.api;

import java.util.List;

public abstract class ValuesCallback implements ValueCallback<String> {
    @Override
    public void onResult(String result) {
    }

    public abstract void onResults(List<ScanResult> results);
}
