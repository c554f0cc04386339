/*
 * Receives one ScanResult for each finished wifi scan task.
 */
package wifiscan;

import com.tencent.qqpimsecure.plugin.wifisafecore.common.ScanResult;

/**
 * wifi 扫描任务回调
 */
public interface ScanCallback {
    void onResult(ScanResult result);
}
