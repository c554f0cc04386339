/*
 * Process-wide holder of the task list that ScanCollector searches for reusable unfinished scans
 * and prunes when a scan stops early.
 */
package wifiscan;

import java.util.ArrayList;
import java.util.List;

public class ScanSession {
    public static ScanSession instance;
    /**
     * Raw list whose entries ScanCollector reads as WifiScanTask.
     */
    public List results;

    public ScanSession() {
        this.results = new ArrayList();
    }

    public ScanSession(List list) {
        this.results = list;
    }

    /**
     * The method and the inner block lock the same class monitor, so creation happens once.
     */
    public static synchronized ScanSession getInstance() {
        ScanSession scanSession;
        synchronized (ScanSession.class) {
            if (instance == null) {
                instance = new ScanSession();
            }
            scanSession = instance;
        }
        return scanSession;
    }
}
