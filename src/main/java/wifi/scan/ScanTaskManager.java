package wifi.scan;

import java.util.HashMap;
import java.util.Map;

import scanstore.CacheStore;
import wifiscan.ScanCollector;

public class ScanTaskManager {
    /**
     * Pending callbacks per collector. ScanStarter adds entries and ScanFinishRunnable removes
     * them. This is a plain HashMap with no synchronization.
     */
    public static Map<ScanCollector, ScanCallback> callbacks = new HashMap<>();
    public static boolean scanInProgress;

    public static CacheStore defaultListener = new CacheStore() {
    };
}
