/*
 * Receives the danger list a finished Wi-Fi scan reports, or null.
 */
package wifi.scan;

import com.tencent.qqpimsecure.plugin.wifisafecore.api.bean.DangerTypeInfo;

import java.util.List;

public interface ScanCallback {
    void onDangersFound(List<DangerTypeInfo> dangers);
}
