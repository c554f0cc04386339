package wifi.scan;

import java.util.HashMap;
import java.util.Map;

import wifiscan.ScanCollector;

public class ScanTaskManager {
    /**
     * Pending callbacks per collector. ScanStarter adds entries and ScanFinishRunnable removes
     * them. This is a plain HashMap with no synchronization.
     */
    public static Map<ScanCollector, ScanCallback> callbacks = new HashMap<>();
    public static boolean running;

    public static ResultCallback defaultListener = new ResultCallback() {
    };

    /**
     * The owner that a collector reports its end to (ScanFinishRunnable); the collector carries it
     * from ScanStarter through the permission request.
     */
    public interface ResultCallback {
    }
}
